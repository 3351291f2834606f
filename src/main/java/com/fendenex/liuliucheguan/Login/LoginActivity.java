/*
 * Signs the user in through a chain of up to four asynchronous HTTP posts, then opens the main
 * screen. The login button first checks that a server name is cached. If no "login" value has been
 * cached yet, getServerSet resolves the name into cached config and then calls onLogin1. onLogin1
 * trades account and password for an access ticket, onLoging2 trades that ticket for a service
 * address and token held in CGUserHelper, and onLoging3 checks the token before enterAppMainView.
 * Each step starts the next only from its success branch, and a single loading dialog stays open
 * from onLogin1 through onLoging3. Server names saved in InputServerActivity come back through
 * onActivityResult.
 */
package com.fendenex.liuliucheguan.Login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendenex.liuliucheguan.Constants.CGAddressConstants;
import com.fendenex.liuliucheguan.Constants.CGHttpConstants;
import com.fendenex.liuliucheguan.Db.DbUtils;
import com.fendenex.liuliucheguan.Http.CGXUtils;
import com.fendenex.liuliucheguan.JieCat.fragment.model.SearchRecordModel;
import com.fendenex.liuliucheguan.Main.CGBaseActivity;
import com.fendenex.liuliucheguan.Main.CGMainActivity;
import com.fendenex.liuliucheguan.Main.CGUserHelper;
import com.fendenex.liuliucheguan.R;
import com.fendenex.liuliucheguan.Utils.SharedCacheUtils;
import com.fendenex.liuliucheguan.Utils.SoftInputMethodUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class LoginActivity extends CGBaseActivity {

    private InputMethodManager manager;
    private LinearLayout loginLl;
    private ImageView logoIv;//logoImageview
    private TextView loginTv;//登录
    private EditText userAccountEt, userPasswordEt;
    private ImageView settingIv;//设置
    /**
     * Request code used for every launch of InputServerActivity. onActivityResult matches on this
     * alone, not on the result code.
     */
    private static final int SERVER = 111;
    private String serverNameStr;//服务器
    /**
     * The login click sets accountStr and passwordStr. getServerSet reads them later when isFirst
     * is true, so they hold the values typed at the last click.
     */
    private String accountStr;
    private String passwordStr;
    private boolean isSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden, so the logo is visible when the screen opens; the keyboard
        // listener below hides the logo only once the keyboard appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.cg_activity_login);
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void init() {
        initView();
        initListener();
    }

    private void initView() {
        settingIv = (ImageView) findViewById(R.id.setting_iv);
        loginLl = (LinearLayout) findViewById(R.id.login_ll);
        logoIv = (ImageView) findViewById(R.id.logo_iv);
        loginTv = (TextView) findViewById(R.id.login_tv);
        userAccountEt = (EditText) findViewById(R.id.useraccount_et);
        userPasswordEt = (EditText) findViewById(R.id.password_et);
        // Prefills the account saved by the last successful onLogin1 response (code 0).
        String account = SharedCacheUtils.getString(this, "account", "");
        if (account != null && !"".equals(account)) {
            userAccountEt.setText(account);
        }
    }

    private void initListener() {
        SoftKeyBoardListener.setListener(this, logoIv, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                // The logo is hidden while the soft keyboard is shown and restored when it hides.
                logoIv.setVisibility(View.GONE);
            }

            @Override
            public void keyBoardHide(int height) {
                logoIv.setVisibility(View.VISIBLE);
            }
        });

        userPasswordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // These locals shadow the fields and only check for empty input. A filled
                    // form goes through the login button, which reads the fields itself and
                    // fetches the server config first when none is cached.
                    String accountStr = userAccountEt.getText().toString().trim();
                    String passwordStr = userPasswordEt.getText().toString().trim();
                    if (!TextUtils.isEmpty(accountStr) && !TextUtils.isEmpty(passwordStr)) {
                        loginTv.performClick();
                    } else {
                        Toast.makeText(LoginActivity.this, R.string.login_empty, Toast.LENGTH_SHORT).show();
                    }
                }
                // Returning false means the event is not consumed, so the editor still runs its
                // default handling of the action.
                return false;
            }
        });

        loginTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                accountStr = userAccountEt.getText().toString().trim();
                passwordStr = userPasswordEt.getText().toString().trim();
                if (!TextUtils.isEmpty(accountStr) && !TextUtils.isEmpty(passwordStr)) {
                    // Because the default is non-empty, the warning below appears only when an
                    // empty string is stored under "servername". With nothing stored, the default
                    // name is sent.
                    serverNameStr = SharedCacheUtils.getString(LoginActivity.this, "servername", "66公里");
                    if ("".equals(serverNameStr)) {
                        showAlertDialog(LoginActivity.this, "警告", "您尚未设置服务器，请前去设置。", "前去", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivityForResult(new Intent(LoginActivity.this, InputServerActivity.class), SERVER);
                            }
                        }, "返回", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    } else {
                        // An empty "login" value means getServerSet has not yet succeeded. In that
                        // case the config is fetched first, and isFirst=true makes it continue
                        // into onLogin1; otherwise the cached config is reused and login starts at
                        // once.
                        String login = SharedCacheUtils.getString(LoginActivity.this, "login", "");
                        if ("".equals(login)) {
                            getServerSet(serverNameStr, true);
                        } else {
                            onLogin1(accountStr, passwordStr);
                        }
                        // This runs as soon as the request is queued, without waiting for a
                        // response.
                        SoftInputMethodUtils.hideKeyboard(v);
                    }
                } else {
                    Toast.makeText(LoginActivity.this, R.string.login_empty, Toast.LENGTH_SHORT).show();
                }
            }
        });

        settingIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(LoginActivity.this, InputServerActivity.class), SERVER);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A settings screen left with Back returns no data Intent, so it sends no request. A saved
        // name is resolved at once with isFirst=false, which caches the config but does not log
        // in.
        if (data != null) {
            if (requestCode == SERVER) {
                // Reads the key InputServerActivity stores as SERVERNAME.
                String serverNameStr = data.getStringExtra("server");
                getServerSet(serverNameStr, false);
            }
        }
    }

    /**
     * 获得服务器设置
     */
    private void getServerSet(final String serverName, final boolean isFirst) {
        // Every callback path below dismisses this dialog first. On success with isFirst, onLogin1
        // opens it again.
        showLoading(this);
        RequestParams requestParams = CGXUtils.getRequestParams("https://service.config-host.example/app/getconfig");
        requestParams.addParameter("code", serverName);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                dismissLoading();

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    // Code 0 must carry data.domain.login, data.domain.service and
                    // data.update.code. They are cached under "login", "service" and "code1", and
                    // the non-empty "login" makes later clicks skip this request. A missing key
                    // throws JSONException and shows the error dialog instead.
                    if (code == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONObject domain = data.getJSONObject("domain");
                        String login = domain.getString("login");
                        String service = domain.getString("service");
                        SharedCacheUtils.putString(LoginActivity.this, "login", login);
                        SharedCacheUtils.putString(LoginActivity.this, "service", service);

                        JSONObject updateJO = data.getJSONObject("update");
                        String code1 = updateJO.getString("code");
                        SharedCacheUtils.putString(LoginActivity.this, "code1", code1);

                        if (isFirst) {
                            onLogin1(accountStr, passwordStr);
                        }
                    } else if (-1 == code) {
                        showAlertDialog(LoginActivity.this, msg + "请重新填写服务器名.", "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivityForResult(new Intent(LoginActivity.this, InputServerActivity.class), SERVER);
                            }
                        });
                    } else {
                        showAlertDialog(LoginActivity.this, msg + "请重新填写服务器名称.", "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivityForResult(new Intent(LoginActivity.this, InputServerActivity.class), SERVER);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showErrorDialog(LoginActivity.this);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
                showErrorDialog(LoginActivity.this);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                dismissLoading();
                showCancelledDialog(LoginActivity.this);
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 账号登录，获取accessTicket
     */
    private void onLogin1(final String account, String password) {
        // The dialog opened here stays up through onLoging2. It is dismissed in onLoging3's
        // onSuccess or in whichever step fails first.
        showLoading(this);
        RequestParams requestParams = CGXUtils.getRequestParams(CGAddressConstants.getLoginUrl());
        requestParams.addParameter("account", account);
        requestParams.addParameter("password", password);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    // On code 0 the account is saved for prefilling before the later steps finish,
                    // and the data string is passed on as the access ticket. Codes -1 and 1000
                    // show the server's msg, and any other code shows a fixed failure text.
                    if (code == 0) {
                        SharedCacheUtils.putString(LoginActivity.this, "account", account);
                        onLoging2(jsonObject.getString("data"));
                    } else if (-1 == code){
                        dismissLoading();
                        showAlertDialog(LoginActivity.this, getString(R.string.loginfail), msg, "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, null, null);
                    } else if (1000 == code) {
                        dismissLoading();
                        showAlertDialog(LoginActivity.this, getString(R.string.loginfail), msg, "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, null, null);
                    } else {
                        dismissLoading();
                        showAlertDialog(LoginActivity.this, getString(R.string.loginfail), getString(R.string.loginfailinfo), "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, null, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissLoading();
                    showErrorDialog(LoginActivity.this);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
                // A transport failure at this step shows a fixed network message rather than the
                // exception text.
                showAlertDialog(LoginActivity.this, "网络不可用");
            }

            @Override
            public void onCancelled(CancelledException cex) {
                dismissLoading();
                showCancelledDialog(LoginActivity.this);
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Second step. It exchanges the access ticket for a service address and token stored in
     * CGUserHelper, then calls onLoging3. The response code is not checked: a reply without
     * data.domain or data.token falls into the JSONException branch. On success the loading dialog
     * from onLogin1 is left open for the next step.
     */
    private void onLoging2(String data) {
        RequestParams requestParams2 = CGXUtils.getRequestParams(CGAddressConstants.getServiceUrl());
        requestParams2.addParameter("accessTicket", data);
        x.http().post(requestParams2, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject data = jsonObject.getJSONObject("data");
                    CGUserHelper.getInstance().setServiceAddress(data.getString("domain"));
                    CGUserHelper.getInstance().setToken(data.getString("token"));
                    onLoging3();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissLoading();
                    showErrorDialog(LoginActivity.this);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
                // Unlike onLogin1, this step shows the exception's own message.
                showAlertDialog(LoginActivity.this, ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                dismissLoading();
                showCancelledDialog(LoginActivity.this);
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Third step. Every path below dismisses the loading dialog, so this step closes the dialog
     * opened in onLogin1.
     */
    private void onLoging3() {
        // Sends the token from onLoging2. A 0 code leads into the main screen, -1 shows the
        // not-allowed message, and any other code shows the server's msg.
        RequestParams requestParams3 = CGXUtils.getRequestParams(CGHttpConstants.LOGIN_3);
        requestParams3.addParameter("token", CGUserHelper.getInstance().getToken());
        x.http().post(requestParams3, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    if (code == 0) {
                        // enterAppMainView throws JSONException if "data" is missing, and the
                        // catch below turns that into the error dialog.
                        enterAppMainView(jsonObject);
                    } else if (-1 == code) {
                        showAlertDialog(LoginActivity.this, getString(R.string.loginfail), getString(R.string.allowuseapp), "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, null, null);
                    } else {
                        showAlertDialog(LoginActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showErrorDialog(LoginActivity.this);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
                // The exception text and a step marker are shown as they are, so the failure can
                // be told apart from the earlier steps.
                showAlertDialog(LoginActivity.this, ex.toString() + "=======onErrorlogin3");
            }

            @Override
            public void onCancelled(CancelledException cex) {
                dismissLoading();
                showCancelledDialog(LoginActivity.this);
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Replaces the token from onLoging2 with the data string of the third response and marks the
     * user as logged in. Then it deletes all saved SearchRecordModel rows, so none from an earlier
     * session remain. A null manager skips the delete, and a failed delete is only logged; neither
     * stops the login.
     */
    private void enterAppMainView(JSONObject jsonObject) throws JSONException {
        String authentication = jsonObject.getString("data");
        CGUserHelper.getInstance().setToken(authentication);
        CGUserHelper.getInstance().setLogin(true);
        DbManager dbManager = DbUtils.loadDb();
        if (dbManager != null) {
            try {
                dbManager.delete(SearchRecordModel.class);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        //跳转到主页面
        startActivity(new Intent(LoginActivity.this, CGMainActivity.class));
        // finish removes the login screen from the back stack, so Back from the main screen does
        // not return here.
        finish();
    }
}
