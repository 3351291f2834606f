/*
 * Main screen with four bottom tabs, each tied to one fragment created once in dataDidLoad. A tab
 * click first greys all four tabs through createTab, then highlights its own tab and swaps in its
 * fragment through replaceFragment. The third tab first asks the server for the user's permission
 * codes (loadNet) and shows its fragment only if the code list allows it. On creation the activity
 * also starts and binds UpdateService, which checks for an update as soon as it connects. The
 * activity relays runtime-permission results as a chain (camera, then phone state, then storage)
 * that ends by opening CGDistinguishActivity. It routes that activity's car number back into the
 * home fragment.
 */
package com.fendenex.liuliucheguan.Main;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendenex.liuliucheguan.Constants.CGHttpConstants;
import com.fendenex.liuliucheguan.Http.CGXUtils;
import com.fendenex.liuliucheguan.JieCat.fragment.Distinguish.CGDistinguishActivity;
import com.fendenex.liuliucheguan.JieCat.fragment.JieCatFragment;
import com.fendenex.liuliucheguan.Me.fragment.MyFragment;
import com.fendenex.liuliucheguan.Me.fragment.activity.OverHaulDanHistoryActivity;
import com.fendenex.liuliucheguan.R;
import com.fendenex.liuliucheguan.Receipt.fragment.ReceiptFragment;
import com.fendenex.liuliucheguan.Statement.CGStateFragment;
import com.fendenex.liuliucheguan.UpdateService.UpdateService;
import com.fendenex.liuliucheguan.Utils.CGRunTimePermissionsUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CGMainActivity extends CGBaseActivity {
    /**
     * Request code for the storage permission needed to download an update;
     * onRequestPermissionsResult handles it.
     */
    public static final int UPDATE_SAVE = 123;
    private LinearLayout llHome;
    private TextView tvHome;
    private ImageView ivHome;
    private LinearLayout llFind;
    private TextView tvFind;
    private ImageView ivFind;
    private LinearLayout llChat;
    private TextView tvChat;
    private ImageView ivChat;
    private LinearLayout llMe;
    private TextView tvMe;
    private ImageView ivMe;
    /**
     * Fragments are built once and reused, so switching tabs returns to the same instances rather
     * than fresh ones.
     */
    private Fragment homeFragment;
    private Fragment findFragment;
    private Fragment chatFragment;
    private Fragment meFragment;
    /**
     * Time in ms of the last back press that showed the exit toast; 0 until the first press.
     */
    private long endTime;
    /**
     * Stays null until onServiceConnected runs, so code that uses it must check for null first.
     */
    private UpdateService mUpdateService; //采用后台绑定调用方式更新服务

    /**
     * 绑定回调，可获取后台服务
     */
    ServiceConnection conn = new ServiceConnection() {
        // The update check starts right on connection, so it runs each time onCreate binds the
        // service.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            //获取Service
            mUpdateService = ((UpdateService.UpdateBinder) service).getService(CGMainActivity.this);
            mUpdateService.updateAppFromNet();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be found and the fragments created before replaceFragment(homeFragment)
        // can run, which is why these calls come in this order.
        setContentView(R.layout.cg_activity_main);
        baseActivity = this;

        viewDidLoad();
        dataDidLoad();
        replaceFragment(homeFragment);
        startUpdateServer();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes a later getIntent return this newest intent instead of the one that
        // first launched the activity.
        setIntent(intent);
        String tag = intent.getStringExtra("tag");
        // Only the "bill" tag does anything: it selects the second tab. Any other or missing tag
        // leaves the screen as it is.
        if (tag != null && "bill".equals(tag)) {
            createTab();
            ivFind.setImageResource(R.drawable.ic_receipt_h);
            tvFind.setTextColor(getResources().getColor(R.color.main));
            replaceFragment(findFragment);
        }

    }

    private void viewDidLoad() {
        llHome = (LinearLayout) findViewById(R.id.ll_home);
        tvHome = (TextView) findViewById(R.id.tv_home);
        ivHome = (ImageView) findViewById(R.id.iv_home);
        llFind = (LinearLayout) findViewById(R.id.ll_find);
        tvFind = (TextView) findViewById(R.id.tv_find);
        ivFind = (ImageView) findViewById(R.id.iv_find);
        llChat = (LinearLayout) findViewById(R.id.ll_chat);
        tvChat = (TextView) findViewById(R.id.tv_chat);
        ivChat = (ImageView) findViewById(R.id.iv_chat);
        llMe = (LinearLayout) findViewById(R.id.ll_me);
        tvMe = (TextView) findViewById(R.id.tv_me);
        ivMe = (ImageView) findViewById(R.id.iv_me);

    }

    private void dataDidLoad() {
        homeFragment = new JieCatFragment();
        findFragment = new ReceiptFragment();
        chatFragment = new CGStateFragment();
        meFragment = new MyFragment();

    }

    /**
     * The service is both started and bound. A started service keeps running after onDestroy
     * unbinds it, until it is stopped.
     */
    private void startUpdateServer() {
        Intent intent = new Intent(CGMainActivity.this, UpdateService.class);
        startService(intent);
        // BIND_AUTO_CREATE creates the service if needed; conn then receives the binder
        // asynchronously.
        bindService(intent, conn, BIND_AUTO_CREATE);
    }

    /**
     * If the fragment is not yet attached, it replaces whatever fills fl_fragment and is pushed on
     * the back stack under "fragment". If it is already attached, only show is called on the
     * transaction.
     */
    private void replaceFragment(Fragment newFragment) {
        FragmentTransaction trasection = getSupportFragmentManager()
                .beginTransaction();
        // 如果newFragment已经被添加到了Activity中的话，      就不要再add了，直接show显示就可以
        if (!newFragment.isAdded()) {
            try {
                trasection.replace(R.id.fl_fragment, newFragment);
                trasection.addToBackStack("fragment");
                trasection.commit();
            } catch (Exception e) {

            }
        } else {
            trasection.show(newFragment);
        }

    }

    /**
     * Back needs two presses within 2000 ms. Example: a press at 10000 ms and another at 11500 ms
     * gives 1500, not more than 2000, so the app exits; a second press at 12500 gives 2500 and
     * only shows the toast again. endTime starts at 0, so the first press always shows the toast.
     * Other keys, such as volume, keep their default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - endTime > 2000) {
                Toast.makeText(CGMainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                endTime = System.currentTimeMillis();
            } else {
                CGMainActivity.this.finish();
                System.exit(0);
            }
        }
        // Returning true for back consumes the key, so the default back handling never runs here.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }


    /**
     * Takes a View so it can serve as a click handler. It selects the first tab and its home
     * fragment.
     */
    public void onHomeClick(View view) {
        createTab();
        ivHome.setImageResource(R.drawable.ic_jiecat_h);
        tvHome.setTextColor(getResources().getColor(R.color.main));
        replaceFragment(homeFragment);
    }

    public void onFindClick(View view) {
        createTab();
        ivFind.setImageResource(R.drawable.ic_receipt_h);
        tvFind.setTextColor(getResources().getColor(R.color.main));
        replaceFragment(findFragment);
    }

    /**
     * The tab is highlighted before the server answers. The fragment is swapped only if loadNet
     * finds permission.
     */
    public void onChatClick(View view) {
        createTab();
        ivChat.setImageResource(R.drawable.ic_statement_h);
        tvChat.setTextColor(getResources().getColor(R.color.main));
        loadNet();
    }

    /**
     * Posts the PERMISSION request. If code is 0, data must be an array of objects, each with a
     * string "code". A list containing "A44" opens the statement fragment; otherwise a dialog
     * explains, and its button returns to the home tab. A non-zero code shows the server's msg. If
     * the JSON is malformed, the error dialog is shown and the tab stays highlighted.
     */
    private void loadNet() {
        showLoading(CGMainActivity.this);
        RequestParams requestParams = CGXUtils.getRequestParams(CGHttpConstants.PERMISSION);
        Callback.CommonCallback<String> callback = new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        List<String> li = new ArrayList<>();
                        for (int i = 0; i < data.length(); i++) {
                            // Each array element is cast straight to JSONObject and its "code" to
                            // String.
                            JSONObject o = (JSONObject) data.get(i);
                            String codePermisstion = (String) o.get("code");
                            li.add(codePermisstion);
                        }
                        // Exact string match. An empty data array leads to the dialog branch.
                        if (li.contains("A44")) {
                            replaceFragment(chatFragment);
                        } else {
                            // This overload is not cancelable, so the user must press the button,
                            // which moves the selection back to the home tab.
                            showAlertDialog(CGMainActivity.this, getString(R.string.noseestatement), "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    createTab();
                                    ivHome.setImageResource(R.drawable.ic_jiecat_h);
                                    tvHome.setTextColor(getResources().getColor(R.color.main));
                                    replaceFragment(homeFragment);
                                }
                            });
                        }

                    } else {
                        showAlertDialog(CGMainActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showErrorDialog(CGMainActivity.this);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
                showErrorDialog(CGMainActivity.this);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                dismissLoading();
                showCancelledDialog(CGMainActivity.this);
            }

            @Override
            public void onFinished() {

            }
        };
        // Asynchronous POST. The loading dialog stays up until one of the callbacks dismisses it.
        x.http().post(requestParams, callback);
    }

    public void onMeClick(View view) {
        createTab();
        ivMe.setImageResource(R.drawable.ic_me_h);
        tvMe.setTextColor(getResources().getColor(R.color.main));
        replaceFragment(meFragment);
    }

    /**
     * Resets all four tabs to their normal colour and icon. Every tab switch calls it first and
     * then highlights one tab.
     */
    private void createTab() {
        tvHome.setTextColor(getResources().getColor(R.color.text_info));
        ivHome.setImageResource(R.drawable.ic_jiecat_n);
        tvFind.setTextColor(getResources().getColor(R.color.text_info));
        ivFind.setImageResource(R.drawable.ic_receipt_n);
        tvChat.setTextColor(getResources().getColor(R.color.text_info));
        ivChat.setImageResource(R.drawable.ic_statement_n);
        tvMe.setTextColor(getResources().getColor(R.color.text_info));
        ivMe.setImageResource(R.drawable.ic_me_n);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Each granted step requests the next permission with the next request code: camera
            // leads to phone state, which leads to storage. A denial at any step simply ends the
            // chain.
            case JieCatFragment.CARMERA_PERMISSION_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    CGRunTimePermissionsUtils.getReadPhoneStatePermissions(CGMainActivity.this, JieCatFragment.READ_PHONE_STATE);
                }
                break;
            case JieCatFragment.READ_PHONE_STATE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    CGRunTimePermissionsUtils.getRunTimeWritePermissions(this, JieCatFragment.WRITE_STORAGE);
                }
                break;
            case JieCatFragment.WRITE_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    CGRunTimePermissionsUtils.CreateFiles();
                    Intent intent = new Intent(CGMainActivity.this, CGDistinguishActivity.class);
                    // The "camera" extra is set to true for CGDistinguishActivity. Its result
                    // comes back to onActivityResult under REQUEST_CAR_NUM.
                    intent.putExtra("camera", true);
                    intent.setClass(getApplicationContext(), CGDistinguishActivity.class);

                    startActivityForResult(intent, JieCatFragment.REQUEST_CAR_NUM);
                }
                break;
            case UPDATE_SAVE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // If granted, folders are created and the service is started again with
                    // is_down_update set to true. If denied, a non-cancelable dialog offers the
                    // app settings.
                    CGRunTimePermissionsUtils.CreateFiles();
                    Intent intent = new Intent(CGMainActivity.this, UpdateService.class);
                    intent.putExtra("is_down_update", true);
                    startService(intent);
                } else {
                    showAlertDialog(CGMainActivity.this, "拒绝该权限应用将无法获得更新，请手动开启！", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startAppSettings();
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case JieCatFragment.REQUEST_CAR_NUM:
                    if (data != null) {
                        String carNum = data.getStringExtra("carnum");
                        // homeFragment is always a JieCatFragment, created in dataDidLoad, so this
                        // cast holds.
                        JieCatFragment jieCatFragment = (JieCatFragment) homeFragment;
                        jieCatFragment.setCarNum(carNum);
                    }
                    break;
                // A request code equal to OverHaulDanHistoryActivity.RESULT_CODE switches to the
                // fourth tab and its fragment.
                case OverHaulDanHistoryActivity.RESULT_CODE:
                    createTab();
                    ivMe.setImageResource(R.drawable.ic_me_h);
                    tvMe.setTextColor(getResources().getColor(R.color.main));
                    replaceFragment(meFragment);
                    break;
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds the connection bound in onCreate. The update file is deleted only if the service
        // ever connected.
        unbindService(conn);
        if (mUpdateService != null) {
            mUpdateService.deleteUpdateFile();
        }
    }
}
