/*
 * Lets the user build a vehicle inspection sheet part by part and submit it. loadData puts a local
 * entry-photo row first in dataSource, appends the server's part list, and sizes cacheDatas to
 * match. A row tap opens either the entry-photo screen or PartsOverHaulActivity for that part with
 * startActivityForResult. onActivityResult stores each returned result both as a named JSON item
 * in sendItemsParams and as a CGOverHaulCatchModel in cacheDatas, which is handed back when that
 * part is reopened. onSaveOverHaul posts carId with the collected items and, on success, moves to
 * the sheet history screen, while onDestroy removes files in the image directory.
 */
package com.fendenex.liuliucheguan.JieCat.fragment.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendenex.liuliucheguan.Constants.CGContacts;
import com.fendenex.liuliucheguan.Constants.CGHttpConstants;
import com.fendenex.liuliucheguan.Http.CGXUtils;
import com.fendenex.liuliucheguan.JieCat.fragment.adapter.OverHaulAdapter;
import com.fendenex.liuliucheguan.JieCat.fragment.model.CGOverHaulCatchModel;
import com.fendenex.liuliucheguan.Main.CGBaseActivity;
import com.fendenex.liuliucheguan.Me.fragment.activity.OverHaulDanHistoryActivity;
import com.fendenex.liuliucheguan.Model.OverHaulModel;
import com.fendenex.liuliucheguan.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 车检单界面
 */

public class OverHaulActivity extends CGBaseActivity implements View.OnClickListener {

    private String carId;  // 车辆ID

    /**
     * Intent extra key for the car ID read in onCreate; the same string is also the request
     * parameter name used when posting the sheet.
     */
    public static final String CAR_ID = "carId";

    // 需要发送的参数
    private JSONArray sendItemsParams;
    /**
     * A new object is made on every row click. It gets its "sub" array only when that part's
     * screen returns a result, and is then appended to sendItemsParams, or takes the place of
     * that part's earlier object there.
     */
    private JSONObject sendItemJsonObj;  // 需要发送的某个部件的JsonObject


    private ListView overhaulLv;
    /**
     * Row data in list order without the header: index 0 is the locally added entry-photo row and
     * the server's parts follow, so a list position p maps to index p - 1.
     */
    private List<OverHaulModel> dataSource;

    /**
     * Index into dataSource and cacheDatas of the row last tapped; onActivityResult and
     * setCatchData write to this slot, so it must not change between opening a part screen and
     * receiving its result.
     */
    private int selectPositon; // 当前选中的部件 Position
    private OverHaulAdapter mAdapter;

    private String plateNum;

    /**
     * Kept as a field so the dialog's button listeners, created before the dialog itself, can
     * dismiss it.
     */
    private AlertDialog dialog;
    /**
     * Parallel to dataSource and created only after the part list loads; a slot stays null until
     * that part returns a result, and that null is what the part screen receives as CATCH_DATA
     * when first opened.
     */
    private CGOverHaulCatchModel[] cacheDatas; // 缓存的数据
    public static final String CATCH_DATA = "catch_data";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cg_activity_overhaul);
        carId = getIntent().getStringExtra(CAR_ID);
        plateNum = getIntent().getStringExtra("code");

        // The request is asynchronous, so init below sets up overhaulLv before the success
        // callback calls setDataToView.
        loadData();
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 将图片目录下的文件删除
        File imgFile = new File(CGContacts.IMAGE_PATH);
        // 判断文件夹是否存在
        if (imgFile.exists()) {
            // Only direct entries of the folder are deleted; File.delete does not remove a folder
            // that still holds files.
            File[] imageFiles = imgFile.listFiles();
            for (int i = 0; i < imageFiles.length; i++) {
                File file = imageFiles[i];
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    private void init() {
        loadNavView();

        navTitle.setText("车检单");

        navRightTV.setText("生成");
        // The right-hand nav button gets its own listener here, so taps on it go straight to
        // onSaveOverHaul.
        navRightTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveOverHaul(); // 生成车检单
            }
        });
        navLeftIV.setOnClickListener(this);
        loadListView();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void loadListView() {
        overhaulLv = (ListView) findViewById(R.id.overhaul_lv);
        View headerView = View.inflate(this, R.layout.cg_layout_lv_title, null);
        // The header shifts every data row down by one, which is why the click handler subtracts
        // 1; the same view is also added as a footer that cannot be selected.
        overhaulLv.addHeaderView(headerView);
        overhaulLv.addFooterView(headerView, null, false);

        overhaulLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A fresh item is started on every tap, so if a part screen is left without a
                // result, this object is dropped and any item stored earlier for that part stays
                // in sendItemsParams.
                sendItemJsonObj = new JSONObject();
                selectPositon = position - 1;
                Intent intent;
                // Position 0 is the header and opens nothing; position 1 is the entry-photo row
                // (selectPositon 0); any later position p opens the part at index p - 1 and also
                // passes its OverHaulModel.
                switch (position) {
                    case 1: // 车辆入场照片
                        intent = new Intent(OverHaulActivity.this, CatComeInPictureActivity.class);
                        intent.putExtra(CATCH_DATA, cacheDatas[selectPositon]);
                        try {
                            sendItemJsonObj.put("name", "车辆入场照片");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 0:
                        return;
                    default:
                        try {
                            sendItemJsonObj.put("name", dataSource.get(selectPositon).getName());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        intent = new Intent(OverHaulActivity.this, PartsOverHaulActivity.class);
                        intent.putExtra(CATCH_DATA, cacheDatas[selectPositon]);
                        intent.putExtra("model", dataSource.get(selectPositon));
                        break;
                }

                // Both screens share one request code, so onActivityResult tells them apart only
                // through selectPositon and the name already put in sendItemJsonObj.
                startActivityForResult(intent, PARTS_RESULT_CODE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_nav_left:
                showSaveRemindDialog();
                break;
            case R.id.tv_nav_right:
                startActivity(new Intent(OverHaulActivity.this, OverHaulDetailActivity.class));
                break;
        }
    }

    /**
     * Confirm closes this screen without posting anything; cancel only closes the dialog.
     */
    private void showSaveRemindDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.cg_dialog_nosavebill, null);
        TextView cancelTv = (TextView) view.findViewById(R.id.cancel_tv);
        TextView confirmTv = (TextView) view.findViewById(R.id.confirm_tv);
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                OverHaulActivity.this.finish();
            }
        });

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        // Zero spacing lets the custom layout fill the dialog.
        dialog.setView(view, 0, 0, 0, 0);

        dialog.show();
    }

    private void loadData() {
        showLoading(this);
        // Rebuilt with the local entry-photo row first, so server parts always start at index 1.
        dataSource = new ArrayList<>();
        OverHaulModel ov = new OverHaulModel();
        ov.setName("车辆入场照片");
        dataSource.add(ov);
        RequestParams requestParams = CGXUtils.getRequestParams(CGHttpConstants.INSPECTION);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        TypeToken<List<OverHaulModel>> typeToken = new TypeToken<List<OverHaulModel>>() {
                        };
                        // The server's data array is mapped to OverHaulModel items with Gson and
                        // appended after the local row; cacheDatas then gets one slot per row,
                        // e.g. 5 server parts give 6 slots.
                        dataSource.addAll(new Gson().fromJson(jsonObject.getJSONArray("data").toString(), typeToken.getType()));
                        cacheDatas = new CGOverHaulCatchModel[dataSource.size()];
                        setDataToView();
                    } else {
                        // A non-zero code shows the server's msg and leaves the list without an
                        // adapter.
                        showAlertDialog(OverHaulActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    showErrorDialog(OverHaulActivity.this);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
                showErrorDialog(OverHaulActivity.this);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                dismissLoading();
                showErrorDialog(OverHaulActivity.this);
            }

            @Override
            public void onFinished() {

            }
        });
    }


    private void setDataToView() {
        mAdapter = new OverHaulAdapter(this, dataSource);
        overhaulLv.setAdapter(mAdapter);
    }

    private void onSaveOverHaul() {
        // Disabled so that a second tap cannot post the sheet again while this request is pending;
        // onFinished enables it again once the request has ended.
        navRightTV.setEnabled(false);
        showLoading(this);
        RequestParams requestParams = CGXUtils.getRequestParams(CGHttpConstants.INSPECTION_SHEET);
        requestParams.addParameter(CAR_ID, carId);
        // Holds one object per completed part, in the order the parts were first completed. It is
        // null if no part was completed.
        requestParams.addParameter("items", sendItemsParams);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                dismissLoading();
                try {
                    // Declared final because the success dialog's click listener reads the sheet
                    // ID from it later.
                    final JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        //成功
                        showAlertDialog(OverHaulActivity.this, "生成完成", "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(OverHaulActivity.this, OverHaulDanHistoryActivity.class);
                                try {
                                    // The server's data field is taken as the new sheet's ID and
                                    // passed on with the plate number.
                                    intent.putExtra("sheet_id", jsonObject.getString("data"));
                                    intent.putExtra("code", plateNum);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                startActivity(intent);
                                // The static catPaiInfoActivity reference, when set, is finished
                                // too, so going back from the history screen returns to neither it
                                // nor this screen.
                                if (CatPaiInfoActivity.catPaiInfoActivity != null) {
                                    CatPaiInfoActivity.catPaiInfoActivity.finish();
                                }
                                finish();
                                mDialog.dismiss();
                            }
                        });
                    } else {
                        showAlertDialog(OverHaulActivity.this, jsonObject.getString("msg"));
                    }

                } catch (JSONException e) {
                    showErrorDialog(OverHaulActivity.this);
                    e.printStackTrace();

                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                dismissLoading();
                showErrorDialog(OverHaulActivity.this);

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                dismissLoading();
                showCancelledDialog(OverHaulActivity.this);
            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel alike, so the button is enabled again
                // whatever the outcome.
                navRightTV.setEnabled(true);
            }
        });

    }

    /**
     * Request code for both the entry-photo and the part screens, checked in onActivityResult.
     */
    public static final int PARTS_RESULT_CODE = 11;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PARTS_RESULT_CODE:
                    // Created on the first accepted result, even one without update_files, so from
                    // then on the sheet is posted with an array, possibly empty, instead of null.
                    if (sendItemsParams == null) {
                        sendItemsParams = new JSONArray();
                    }
                    // update_files is a JSON array string of the part's entries; image_Path holds
                    // local image paths that go only into the cache.
                    String resultStr = data.getStringExtra("update_files");
                    String[] resultImgPath = data.getStringArrayExtra("image_Path");
                    if (resultStr != null) {
                        try {
                            JSONArray resultArr = new JSONArray(resultStr);
                            sendItemJsonObj.put("sub", resultArr);
                            // A part saved again replaces its earlier object instead of adding one.
                            int at = sendItemsParams.length();
                            for (int i = 0; i < sendItemsParams.length(); i++) {
                                if (sendItemsParams.getJSONObject(i).optString("name").equals(sendItemJsonObj.optString("name"))) {
                                    at = i;
                                }
                            }
                            sendItemsParams.put(at, sendItemJsonObj);
                            setCatchData(resultImgPath, resultArr);  // 缓存本地数据
                            // Flags the row as completed and refreshes the list so the adapter
                            // reads the new flag.
                            dataSource.get(selectPositon).setIsSelected(true);
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Builds a new cache entry from a part's result, replacing any earlier one at selectPositon.
     * Each result object adds its desc, image and state, or an empty string when absent, to three
     * lists at the same index, so two entries give three lists of size two; imgPaths, when given,
     * are added in order to a fourth list whose size does not depend on that count.
     */
    private void setCatchData(String[] imgPaths, JSONArray resultJsonArr) throws JSONException {
        CGOverHaulCatchModel cgOverHaulCatchModel = new CGOverHaulCatchModel();
        int i;
        for (i = 0; i < resultJsonArr.length(); i++) {
            JSONObject resultObj = resultJsonArr.getJSONObject(i);
            cgOverHaulCatchModel.getDesc().add(resultObj.optString("desc", ""));
            cgOverHaulCatchModel.getFileId().add(resultObj.optString("image", ""));
            cgOverHaulCatchModel.getState().add(resultObj.optString("state", ""));
        }

        if (imgPaths != null) {
            for (i = 0; i < imgPaths.length; i++) {
                cgOverHaulCatchModel.getImgPath().add(imgPaths[i]);
            }
        }
        cacheDatas[selectPositon] = cgOverHaulCatchModel;
    }


}
