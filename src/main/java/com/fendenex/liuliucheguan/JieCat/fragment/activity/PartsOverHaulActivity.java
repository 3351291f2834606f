/*
 * Shows the check items of one part group passed in by intent, lets the user attach a photo to
 * each row, uploads each photo, and hands the filled-in rows back to the caller on save. onCreate
 * reads the model, init builds the nav bar, the upload callback and the list, loadUpdateToken
 * fetches upload credentials in the background, and setCatchData restores earlier entries. A photo
 * tap goes through the write permission, an action sheet, the camera or gallery, onActivityResult,
 * compression and setImageToAdapter, and the upload reply then fills that row's slot. fileIds and
 * imagePaths are parallel to dataSource by index, and getOverHaulParams reads them in the same row
 * order.
 */
package com.fendenex.liuliucheguan.JieCat.fragment.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.fendenex.iosdialog.ActionSheetDialog;
import com.fendenex.liuliucheguan.Constants.CGContacts;
import com.fendenex.liuliucheguan.Constants.CGHttpConstants;
import com.fendenex.liuliucheguan.Http.CGXUtils;
import com.fendenex.liuliucheguan.JieCat.fragment.adapter.LunTaiOverHaulAdaper;
import com.fendenex.liuliucheguan.JieCat.fragment.model.CGOverHaulCatchModel;
import com.fendenex.liuliucheguan.Main.CGBaseActivity;
import com.fendenex.liuliucheguan.Model.CGUpDataFileModel;
import com.fendenex.liuliucheguan.Model.OverHaulModel;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 部件检查
 */

public class PartsOverHaulActivity extends CGBaseActivity {
    //上传文件intent码
    public static final String UPTATE_FILES = "update_files";
    //图片路径
    public static final String IMAGE_PATH = "image_Path";

    /**
     * 10 and 11 tag runtime permission requests and return through onRequestPermissionsResult; 12
     * and 13 tag startActivityForResult calls and return through onActivityResult.
     */
    public static final int EXTERNAL_STORAGE_REQ_CODE = 10;
    public static final int EXTERNAL_CAMERA_CODE = 11;
    public static final int CAMERA_REQUEST_CODE = 12;
    public static final int IMAGE_REQUEST_CODE = 13;
    //listview
    private ListView mListView;
    //listview数据源
    private List<OverHaulModel.Sub> dataSource;


    /**
     * Built over dataSource, so row edits made in the list land in the same Sub objects that
     * setCatchData and getOverHaulParams read.
     */
    private LunTaiOverHaulAdaper mAdapter;
    //更新文件操作
    private CGUpdateFileUtils cgUpdateFileUtils;

    private Context mContext;
    //当前上传图片的位置
    private int updateImagePosition;
    //ImageView
    private ImageView ivAddPhoto;
    //返回的图片路径
    private String[] imagePaths;
    /**
     * 序列化model，由intent传入
     */
    public static final String MODEL = "model";
    /**
     * Required intent extra; onCreate dereferences it at once, so starting without MODEL throws a
     * NullPointerException.
     */
    private OverHaulModel dataModel;
    /**
     * 检查数据保存Model
     */
    private CGOverHaulCatchModel catchData;
    /**
     * 照片文件
     */
    private File cameraFile;
    //检查图片文件
    private File imageFile;
    /**
     * 判断是否有写入权限
     */
    private boolean isWriteFile;
    /**
     * 判断是否有照相权限
     */
    private boolean isCarame;
    /**
     * 图片id，用于表单保存
     */
    private String[] fileIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cg_activity_luntai_overhaul);
        mContext = this;
        dataModel = (OverHaulModel) getIntent().getSerializableExtra(MODEL);
        dataSource = dataModel.getSub();
        // Must run before setCatchData, which calls mAdapter.notifyDataSetChanged and indexes the
        // arrays that init sizes.
        init();
        loadUpdateToken();      //加载安全token
        // Runs last so restored values overwrite the empty arrays and row fields set up by init.
        setCatchData();         //设置缓存数据
    }

    private void init() {
        loadNavView();
        loadUpateFile();
        navTitle.setText(dataModel.getName() + "检查");
        navRightTV.setText("保存");

        // One slot per row, null until an upload succeeds or saved data is restored; four rows
        // give two arrays of four nulls.
        fileIds = new String[dataSource.size()];
        imagePaths = new String[dataSource.size()];

        navRightTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClick();
            }
        });
        loadListView();
    }

    /**
     * 设缓存数据
     */
    private void setCatchData() {
        // When present, each of its fileId, imgPath, desc and state lists must hold at least one
        // entry per row in row order, or get(i) and imagePaths[i] throw.
        catchData = (CGOverHaulCatchModel) getIntent().getSerializableExtra("catch_data");
        if (catchData == null) {
            catchData = new CGOverHaulCatchModel();
        } else {
            fileIds = catchData.getFileId().toArray(new String[catchData.getFileId().size()]);
            imagePaths = catchData.getImgPath().toArray(new String[catchData.getImgPath().size()]);
            for (int i = 0; i < dataSource.size(); i++) {
                OverHaulModel.Sub sub = dataSource.get(i);
                sub.setDesc(catchData.getDesc().get(i));
                // State text maps back to type codes: over_normal gives 12, over_no_normal 13,
                // over_no_over_haul 11; any other text leaves the row's type as it was.
                // getOverHaulParams applies the reverse mapping.
                if (catchData.getState().get(i).equals(getString(R.string.over_normal))) {
                    sub.setType(12);
                } else if (catchData.getState().get(i).equals(getString(R.string.over_no_normal))) {
                    sub.setType(13);
                } else if (catchData.getState().get(i).equals(getString(R.string.over_no_over_haul))) {
                    sub.setType(11);
                }
                // Restoring the path lets the row show its old thumbnail and lets a later upload
                // reply find this row.
                sub.setCatchImagePath(imagePaths[i]);


            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载更新文件
     */
    private void loadUpateFile() {
        // The callback is registered before any photo can be picked, so every upload reply passes
        // through it.
        cgUpdateFileUtils = new CGUpdateFileUtils(this);
        cgUpdateFileUtils.setOnUpdateCallBack(new CGUpdateFileUtils.OnUpdateCallBack() {
            @Override
            public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
                try {
                    // The id goes to the row whose photo is this upload's file, not to the row
                    // tapped last, which may have changed before the reply arrived.
                    JSONObject jsonObject = new JSONObject(putObjectResult.getServerCallbackReturnBody());
                    // Only code 0 counts as success; any other code shows the server's msg and
                    // leaves the slots as they were.
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        String fileId = jsonObject.getJSONObject("data").getString("fileid");
                        // A reply whose file path no longer sits on any row changes nothing. If
                        // row 2 swaps photo A for photo B before A's reply arrives, A's fileid is
                        // dropped as long as the two paths differ.
                        for (int i = 0; i < dataSource.size(); i++) {
                            if (putObjectRequest.getUploadFilePath().equals(dataSource.get(i).getCatchImagePath())) {
                                fileIds[i] = fileId;
                                imagePaths[i] = putObjectRequest.getUploadFilePath();
                            }
                        }
                    } else {
                        showAlertDialog(PartsOverHaulActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A malformed reply body shows the error dialog, and the row's slots are left
                    // as they were.
                    showErrorDialog(PartsOverHaulActivity.this);
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(PutObjectRequest putObjectRequest, ClientException clientExcepion, ServiceException serviceException) {
                // On failure the row keeps its new thumbnail while fileIds and imagePaths keep
                // their earlier values.
                showErrorDialog(PartsOverHaulActivity.this);
            }
        });
    }

    /**
     * The tapped row's ImageView and position are kept in fields because the picked image only
     * arrives later, in onActivityResult.
     */
    private void loadListView() {

        mListView = (ListView) findViewById(R.id.list_view);
        mAdapter = new LunTaiOverHaulAdaper(this, dataSource);
        mListView.setAdapter(mAdapter);
        mAdapter.setOnAddPhotoListener(new LunTaiOverHaulAdaper.OnAddPhotoListener() {
            @Override
            public void onAddPhotoClick(ImageView ivPhoto, int positon) {
                ivAddPhoto = ivPhoto;
                updateImagePosition = positon;
                // Request code 10 ties a pending request to the storage branch of
                // onRequestPermissionsResult, which reopens the sheet for the same saved row after
                // a grant.
                isWriteFile = CGRunTimePermissionsUtils.getRunTimeWritePermissions(PartsOverHaulActivity.this, EXTERNAL_STORAGE_REQ_CODE);
                if (isWriteFile) {
                    onAddPhoto(ivPhoto);

                }
            }
        });

    }

    /**
     * 上传照片
     */
    private void onAddPhoto(ImageView ivPhoto) {
        // Offers camera and gallery; the camera item first checks the camera permission under code
        // 11 and opens only if it is already held.
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this)
                .builder();
        actionSheetDialog.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                isCarame = CGRunTimePermissionsUtils.getCameraPermissions(PartsOverHaulActivity.this, EXTERNAL_CAMERA_CODE);
                if (isCarame) {
                    onCarame();
                }
            }
        });
        actionSheetDialog.addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                onPhoto();
            }
        });
        actionSheetDialog.show();
    }

    /**
     * 拍照
     */
    private void onCarame() {

        // The camera writes its output to external storage, so an unmounted card stops here with a
        // dialog instead.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Kept in a field because onActivityResult reads this path to find the full-size photo
            // that the camera app wrote via EXTRA_OUTPUT.
            cameraFile = new File(CGContacts.getCacheImageUrl());
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(cameraFile)), CAMERA_REQUEST_CODE);
        } else {
            showAlertDialog(this, "存储卡不可用");
        }

    }

    /**
     * 选照片
     */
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
        // Any result code other than RESULT_CANCELED is handled as a success.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case CAMERA_REQUEST_CODE:
                    try {
                        //拍照压缩图片
                        imageFile = CGBitmapUtils.getComFileFromImagePath(cameraFile.getAbsolutePath(), CGContacts.getCacheImageUrl());
                        setImageToAdapter();
                    } catch (FileNotFoundException e) {
                        showAlertDialog(this, "获取图像失败!");
                        e.printStackTrace();
                    }
                    break;
                case IMAGE_REQUEST_CODE:
                    // Only the gallery result carries its image in the intent; the camera result
                    // needs no data because its output file was fixed beforehand.
                    if (data != null) {
                        Uri selectedImage = data.getData();
                        if (selectedImage != null) {
                            //压缩图片
                            String selectImagePath = ResolverUtils.getRealPathFromURI(this, selectedImage);
                            try {
                                // A FileNotFoundException here shows the same dialog as the
                                // camera branch.
                                imageFile = CGBitmapUtils.getComFileFromImagePath(selectImagePath, CGContacts.getCacheImageUrl());
                                setImageToAdapter();
                            } catch (FileNotFoundException e) {
                                showAlertDialog(this, "获取图像失败!");
                                e.printStackTrace();
                            }
                        }

                    }
                    break;
            }
        }
    }

    /**
     * 将图片设置到listview ，调用上传
     */
    private void setImageToAdapter() {
        // Relies on updateImagePosition and ivAddPhoto, which were saved when the row was tapped.
        final String path = imageFile.getAbsolutePath();
        // The thumbnail is shown before the upload finishes. The row's fileId is set only when the
        // upload succeeds. The row keeps the path, so a rebind shows it and the reply finds the row.
        dataSource.get(updateImagePosition).setCatchImagePath(path);
        ImageLoader.getInstance().displayImage(CGImagePathUtils.getLoaderImagePath(path), ivAddPhoto);
        // The reply arrives in the callback set up in loadUpateFile; the upload uses the
        // credentials handed over by loadUpdateToken.
        cgUpdateFileUtils.onUpdateFile(imageFile);
    }

    /**
     * If building the JSON throws, the intent still returns RESULT_OK, but without either extra.
     */
    private void onSaveClick() {
        Intent intent = new Intent();
        try {
            intent.putExtra(UPTATE_FILES, getOverHaulParams().toString());
            // Holds only paths whose upload succeeded or were restored, so each entry lines up
            // with the same row's "image" id.
            intent.putExtra(IMAGE_PATH, imagePaths);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        setResult(RESULT_OK, intent);
        finish();


    }

    /**
     * 获取检查的参数
     */
    private JSONArray getOverHaulParams() throws JSONException {
        // One object per row in adapter order. For a row with type 13, desc "x" and no upload, the
        // result is name, the over_no_normal text and "x". The "image" key is absent because
        // org.json's put with a null value removes the key.
        JSONArray jsonArray = new JSONArray();
        final int size = mAdapter.getDataSource().size();
        for (int i = 0; i < size; i++) {
            final OverHaulModel.Sub sub = mAdapter.getDataSource().get(i);
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", sub.getName());
            switch (sub.getType()) {
                case 12:
                    jsonObject.put("state", getString(R.string.over_normal));
                    break;
                case 13:
                    jsonObject.put("state", getString(R.string.over_no_normal));
                    break;
                case 11:
                    jsonObject.put("state", getString(R.string.over_no_over_haul));
                    break;
                // Any unknown type is saved with the same "not checked" text as type 11.
                default:
                    jsonObject.put("state", getString(R.string.over_no_over_haul));
                    break;

            }
            jsonObject.put("desc", sub.getDesc());
            // Index i assumes the adapter's list keeps the row order of dataSource, which it was
            // built from.
            jsonObject.put("image", fileIds[i]);

            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    /**
     * 加载上传安全token
     */
    private void loadUpdateToken() {
        // The loading overlay is closed in each of onSuccess, onError and onCancelled rather than
        // in onFinished.
        showLoading(this);
        final RequestParams requestParams = CGXUtils.getRequestParams(CGHttpConstants.FILE_TOKEN);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        // Only a code 0 reply hands the parsed credentials to the uploader.
                        final CGUpDataFileModel upDataFileModel = new Gson().fromJson(jsonObject.getJSONObject("data").toString(), CGUpDataFileModel.class);
                        cgUpdateFileUtils.setUpDataFileModel(upDataFileModel);

                    } else {
                        showAlertDialog(PartsOverHaulActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    showErrorDialog(PartsOverHaulActivity.this);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                dismissLoading();
                showErrorDialog(PartsOverHaulActivity.this);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                dismissLoading();
                showCancelledDialog(PartsOverHaulActivity.this);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denial or an empty result does nothing. A storage grant creates the app's folders and
        // reopens the sheet for the saved row; a camera grant opens the camera directly.
        switch (requestCode) {
            case EXTERNAL_STORAGE_REQ_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    CGRunTimePermissionsUtils.CreateFiles();
                    onAddPhoto(ivAddPhoto);
                }
                break;
            case EXTERNAL_CAMERA_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onCarame();
                }
                break;
        }
    }
}
