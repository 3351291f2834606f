/*
 * Lets the user attach one vehicle entry photo and a description, uploads the photo, and hands
 * both back to the calling screen. On creation it requests an upload token, passes the parsed
 * model to the shared CGUpdateFileUtils, and fills the view from any "catch_data" extra. Tapping
 * the photo checks storage permission and then offers camera or gallery. Either result is
 * converted by CGBitmapUtils into imageFile, shown, appended to catchData's path list and
 * uploaded, and the upload callback stores the server's file id in imgFileId. Saving packs the
 * description and imgFileId into a one-item JSON array and finishes with RESULT_OK.
 */
package com.fendenex.liuliucheguan.JieCat.fragment.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.fendenex.iosdialog.ActionSheetDialog;
import com.fendenex.liuliucheguan.Constants.CGContacts;
import com.fendenex.liuliucheguan.Constants.CGHttpConstants;
import com.fendenex.liuliucheguan.Http.CGXUtils;
import com.fendenex.liuliucheguan.JieCat.fragment.model.CGOverHaulCatchModel;
import com.fendenex.liuliucheguan.Main.CGBaseActivity;
import com.fendenex.liuliucheguan.Model.CGUpDataFileModel;
import com.fendenex.liuliucheguan.R;
import com.fendenex.liuliucheguan.Utils.CGBitmapUtils;
import com.fendenex.liuliucheguan.Utils.CGImagePathUtils;
import com.fendenex.liuliucheguan.Utils.CGRunTimePermissionsUtils;
import com.fendenex.liuliucheguan.Utils.CGUpdateFileUtils;
import com.fendenex.liuliucheguan.Utils.ResolverUtils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 车辆入场照片
 */

public class CatComeInPictureActivity extends CGBaseActivity {

  private ImageView ivAddPhoto;
  private EditText  etDesc;
  /**
   * imageFile holds the converted picture chosen last. cameraFile is the file the camera app is
   * told to write; it is kept across recreation through the saved state.
   */
  private File      imageFile, cameraFile;

  /**
   * Codes 10 and 11 tag permission requests, which onRequestPermissionsResult switches on. Codes
   * 12 and 13 tag picker results, which onActivityResult switches on.
   */
  public static final int EXTERNAL_STORAGE_REQ_CODE = 10;
  public static final int EXTERNAL_CAMERA_CODE      = 11;
  public static final int CAMERA_REQUEST_CODE       = 12;
  public static final int IMAGE_REQUEST_CODE        = 13;

  /**
   * These hold the last permission-check results. When one is false the action does not run here
   * and resumes in onRequestPermissionsResult instead.
   */
  private boolean                isWriteFile;
  private boolean                isCarame;
  /**
   * This is the server file id sent as "image" on save. It starts as the first file id of the
   * passed model and is replaced after each successful upload.
   */
  private String                 imgFileId;
  private CGUpdateFileUtils      cgUpdateFileUtils;
  private CGOverHaulCatchModel   catchData;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.cg_activity_catcomein_picture);
    // A screen recreated while the camera app is in front gets back the file the camera writes.
    if (savedInstanceState != null) cameraFile = (File) savedInstanceState.getSerializable("cameraFile");
    // init must run before setCatchData, because setCatchData writes into ivAddPhoto and etDesc,
    // which init looks up.
    init();
    setCatchData();

  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putSerializable("cameraFile", cameraFile);
  }

  private void init() {
    // The upload callback is registered and the token request started before any photo can be
    // picked. The token model reaches cgUpdateFileUtils only when loadUpdateToken's request
    // succeeds.
    loadUpateFile();
    loadUpdateToken();
    loadNavView();
    navTitle.setText("车辆入场照片");
    navRightTV.setText("保存");
    ivAddPhoto = (ImageView) findViewById(R.id.iv_add_photo);
    etDesc = (EditText) findViewById(R.id.et_desc);

    navRightTV.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onSaveClick();
      }
    });

    ivAddPhoto.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // When this returns false, the photo sheet is not shown here; it opens from
        // onRequestPermissionsResult once request code 10 is granted.
        isWriteFile = CGRunTimePermissionsUtils.getRunTimeWritePermissions(CatComeInPictureActivity.this,
            EXTERNAL_STORAGE_REQ_CODE);
        if (isWriteFile) {
          onAddPhoto();
        }
      }
    });
  }

  private void setCatchData() {
    catchData = (CGOverHaulCatchModel) getIntent().getSerializableExtra("catch_data");
    // Without the extra, a fresh model is used and the screen starts empty. With it, the first
    // file id, the first image path and the first description fill the screen.
    if (catchData == null) { catchData = new CGOverHaulCatchModel(); } else {
      imgFileId = catchData.getFileId().get(0);
      if (catchData.getImgPath() != null && catchData.getImgPath().size() > 0) {
        ImageLoader
            .getInstance()
            .displayImage(CGImagePathUtils.getLoaderImagePath(catchData.getImgPath().get(0)), ivAddPhoto);
      }
      // Appending "" to a null first description sets the text "null".
      etDesc.setText(catchData.getDesc().get(0) + "");
    }
  }

  private void loadUpateFile() {
    cgUpdateFileUtils = new CGUpdateFileUtils(this);
    cgUpdateFileUtils.setOnUpdateCallBack(new CGUpdateFileUtils.OnUpdateCallBack() {
      @Override
      public void onSuccess(PutObjectRequest request, PutObjectResult result) {
        JSONObject jsonObject = null;
        try {
          // 做为服务器回调解析
          jsonObject = new JSONObject(result.getServerCallbackReturnBody());
          int code = jsonObject.getInt("code");
          if (code == 0) {
            imgFileId = jsonObject.getJSONObject("data").getString("fileid");
          } else {
            showAlertDialog(CatComeInPictureActivity.this, jsonObject.getString("msg"));
          }
        } catch (JSONException e) {
          showErrorDialog(CatComeInPictureActivity.this);
          e.printStackTrace();
        }
      }

      @Override
      public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
        showErrorDialog(CatComeInPictureActivity.this);
      }
    });
  }

  /**
   * 添加图片
   */
  private void onAddPhoto() {
    ActionSheetDialog dialog = new ActionSheetDialog(this).builder();
    dialog
        .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
          @Override
          public void onClick(int which) {
            // This mirrors the storage check. On false, request code 11 brings the flow back
            // through onRequestPermissionsResult, which calls onCarame if the permission is
            // granted.
            isCarame = CGRunTimePermissionsUtils
                .getCameraPermissions(CatComeInPictureActivity.this, EXTERNAL_CAMERA_CODE);
            if (isCarame) {
              onCarame();
            }
          }
        })
        .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
          @Override
          public void onClick(int which) {
            onPhoto();
          }
        })
        .show();
  }

  private void onCarame() {
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      // The camera writes its image to this file through EXTRA_OUTPUT, so the camera branch of
      // onActivityResult reads cameraFile rather than the result intent.
      cameraFile = new File(CGContacts.getCacheImageUrl());
      startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
          .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)), CAMERA_REQUEST_CODE);
    } else {
      showAlertDialog(this, "存储卡不可用");
    }
  }

  private void onPhoto() {
    Intent intent;
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
      intent = new Intent(Intent.ACTION_GET_CONTENT);
      intent.setType("image/*");
    } else {
      intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }
    startActivityForResult(intent, IMAGE_REQUEST_CODE);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A dismissed camera or gallery returns here, leaving imageFile, catchData and imgFileId
    // unchanged.
    if (resultCode == RESULT_CANCELED) return;
    String picPath = "";
    switch (requestCode) {
      case CAMERA_REQUEST_CODE:
        try {
          // A failure to read the camera output shows a dialog, as one on the gallery path below
          // does.
          imageFile = CGBitmapUtils.getComFileFromImagePath(cameraFile.getAbsolutePath(),
              CGContacts.getCacheImageUrl());
          setImageToAdapter();
        } catch (FileNotFoundException e) {
          showAlertDialog(this, "获取图像失败!");
          e.printStackTrace();
        }
        break;
      case IMAGE_REQUEST_CODE:
        if (data != null) {
          Uri selectedImage = data.getData();
          if (selectedImage != null) {
            // The gallery Uri is resolved to a file path so CGBitmapUtils can read it and write a
            // converted copy to a cache path.
            picPath = ResolverUtils.getRealPathFromURI(this, selectedImage);
            try {
              imageFile = CGBitmapUtils.getComFileFromImagePath(picPath, CGContacts.getCacheImageUrl());
              setImageToAdapter();
            } catch (FileNotFoundException e) {
              showAlertDialog(this, "获取图像失败!");
              e.printStackTrace();
            }
          }
        }
        break;
      default:
        break;
    }
  }

  /**
   * Each call appends to catchData's image path list, so picking twice leaves two paths and
   * onSaveClick returns only the last one. The upload starts at once, but imgFileId changes only
   * when its callback succeeds, so a save before then sends the previous id.
   */
  private void setImageToAdapter() {
    String path = imageFile.getAbsolutePath();
    ImageLoader.getInstance().displayImage(CGImagePathUtils.getLoaderImagePath(path), ivAddPhoto);
    catchData.getImgPath().add(imageFile.getAbsolutePath());
    cgUpdateFileUtils.onUpdateFile(imageFile);
  }

  private void loadUpdateToken() {
    // The loading indicator stays up until the token request succeeds, errors or is cancelled;
    // each of those branches dismisses it.
    showLoading(this);
    RequestParams requestParams = CGXUtils.getRequestParams(CGHttpConstants.FILE_TOKEN);
    x.http().post(requestParams, new Callback.CommonCallback<String>() {
      @Override
      public void onSuccess(String s) {
        dismissLoading();
        JSONObject jsonObject = null;
        try {
          jsonObject = new JSONObject(s);
          int code = jsonObject.getInt("code");
          if (code == 0) {
            CGUpDataFileModel upDataFileModel = new Gson()
                .fromJson(jsonObject.getJSONObject("data").toString(), CGUpDataFileModel.class);
            // The uploader that setImageToAdapter calls is configured with this parsed token
            // model.
            cgUpdateFileUtils.setUpDataFileModel(upDataFileModel);
          } else {
            showAlertDialog(CatComeInPictureActivity.this, jsonObject.getString("msg"));
          }
        } catch (JSONException e) {
          showErrorDialog(CatComeInPictureActivity.this);
          e.printStackTrace();
        }
      }

      @Override
      public void onError(Throwable ex, boolean isOnCallback) {
        dismissLoading();
        showErrorDialog(CatComeInPictureActivity.this);
      }

      @Override
      public void onCancelled(Callback.CancelledException cex) {
        dismissLoading();
        showCancelledDialog(CatComeInPictureActivity.this);
      }

      @Override
      public void onFinished() {}
    });
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    switch (requestCode) {
      case EXTERNAL_STORAGE_REQ_CODE:
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          // CreateFiles runs after storage permission is granted and before the photo sheet opens.
          // A denied storage request shows the permissions dialog, while a denied camera request
          // below does nothing.
          CGRunTimePermissionsUtils.CreateFiles();
          onAddPhoto();
        } else {
          showPermissionsDialog(this);
        }
        break;
      case EXTERNAL_CAMERA_CODE:
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          onCarame();
        }
        break;
    }
  }
  /**
   * 保存数据
   */
  private void onSaveClick() {
    Intent intent = new Intent();
    try {
      // The caller receives "update_files" as a JSON array string and "image_Path" as a
      // one-element array holding the last path, the latest picture, or "" if that path is null.
      // RESULT_OK is set even if building the JSON fails.
      intent.putExtra("update_files", getOverHaulParams().toString());
      if (catchData != null && catchData.getImgPath() != null && catchData.getImgPath().size() > 0) {
        intent.putExtra("image_Path",
            new String[] { catchData.getImgPath().get(catchData.getImgPath().size() - 1) != null
                ? catchData.getImgPath().get(catchData.getImgPath().size() - 1) : "" });
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    setResult(RESULT_OK, intent);
    finish();
  }

  /**
   * Builds [{"state":"正常","desc":text,"image":imgFileId,"name":"车辆入场照片"}]. If imgFileId is null,
   * org.json's put leaves out the "image" key.
   */
  private JSONArray getOverHaulParams() throws JSONException {
    JSONArray result = new JSONArray();
    JSONObject jsonItem = new JSONObject();
    jsonItem.put("state", "正常");
    jsonItem.put("desc", etDesc.getText().toString());
    jsonItem.put("image", imgFileId);
    jsonItem.put("name", "车辆入场照片");
    result.put(jsonItem);
    return result;
  }
}
