/*
 * Lets the user enter, clear and save a server name, and start an app update. Saving trims the
 * name, stores it under the "servername" cache key, and returns it to the calling activity in an
 * Intent extra before finishing. Once write permission is granted, the update link both starts and
 * binds UpdateService. The binding's callback asks the service to fetch the update, and the
 * binding is released when the activity is destroyed.
 */
package com.fendenex.liuliucheguan.Login;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendenex.liuliucheguan.Main.CGBaseActivity;
import com.fendenex.liuliucheguan.Main.CGMainActivity;
import com.fendenex.liuliucheguan.R;
import com.fendenex.liuliucheguan.UpdateService.UpdateService;
import com.fendenex.liuliucheguan.Utils.CGRunTimePermissionsUtils;
import com.fendenex.liuliucheguan.Utils.SharedCacheUtils;
import com.fendenex.liuliucheguan.Utils.SoftInputMethodUtils;

public class InputServerActivity extends CGBaseActivity {
    private ImageView delete_chahao;
    private TextView updateAppTv;

    private EditText servernameEt;
    /**
     * Extra key for the saved name in the result Intent. LoginActivity reads the same literal
     * "server" when this screen returns.
     */
    public static final String SERVERNAME = "server";
    /**
     * Result code passed to setResult on save. LoginActivity's onActivityResult does not compare
     * it; it only checks that the data Intent is non-null.
     */
    private static final int RESULT = 124;

    /**
     * Current binding to UpdateService. It stays null until the first update click and is kept so
     * it can be unbound on the next click or in onDestroy.
     */
    private UpdateConn conn;
    private boolean isUpdateing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cg_activity_inputserver);
        init();
    }

    private void init() {
        loadNavView();
        initView();
        initListener();
    }

    private void initView() {
        // A non-empty default is used when nothing is cached, so the field is prefilled even on
        // first launch.
        String serverNameStr = SharedCacheUtils.getString(InputServerActivity.this, "servername", "66公里");
        navTitle.setText(getString(R.string.setting));
        navRightTV.setText(R.string.save);
        
        servernameEt = (EditText) findViewById(R.id.servername);
        if (serverNameStr != null && !"".equals(serverNameStr)) {
            servernameEt.setText(serverNameStr);
        }
        delete_chahao = (ImageView) findViewById(R.id.delete_chahao);
        updateAppTv = (TextView) findViewById(R.id.updateapp_tv);
    }

    private void initListener() {
        navRightTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes a name of only spaces count as empty, so it is rejected rather
                // than stored.
                String serverName = servernameEt.getText().toString().trim();
                if (TextUtils.isEmpty(serverName)) {
                    Toast.makeText(InputServerActivity.this, "服务器名不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    SharedCacheUtils.putString(InputServerActivity.this, "servername", serverName);
                    Intent intent = new Intent();
                    intent.putExtra(SERVERNAME, serverName);
                    SoftInputMethodUtils.hideKeyboard(v);
                    // The cache write and result are set before finish, so the caller's
                    // onActivityResult receives the name and later reads of "servername" see it
                    // too.
                    setResult(RESULT, intent);
                    finish();
                }
            }
        });

        delete_chahao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                servernameEt.setText("");
            }
        });
        
        updateAppTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // UPDATE_SAVE is the request code for the permission prompt. When this call returns
                // false, nothing is started on this click.
                boolean hasPermission = CGRunTimePermissionsUtils.getRunTimeWritePermissions(InputServerActivity.this, CGMainActivity.UPDATE_SAVE);
                if (hasPermission) {
                    Intent intent = new Intent(InputServerActivity.this, UpdateService.class);
                    intent.putExtra("is_down_update", true);
                    startService(intent);
                    // A repeated click drops the earlier binding first, so at most one UpdateConn
                    // is bound and onDestroy has only one to release.
                    if (conn != null) {
                        unbindService(conn);
                    }
                    conn = new UpdateConn();
                    bindService(intent, conn, Context.BIND_AUTO_CREATE);
                }
            }
        });
    }

    private class UpdateConn implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds only if UpdateService's onBind returns an UpdateBinder; any other
            // binder throws ClassCastException here.
            UpdateService.UpdateBinder updateBinder = (UpdateService.UpdateBinder) service;
            UpdateService mUpdateService = updateBinder.getService(InputServerActivity.this);
            // Each new connection triggers one fetch, so every click that binds requests the
            // update again.
            mUpdateService.updateAppFromNet();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    @Override
    protected void onDestroy() {
        // Unbinding before super.onDestroy keeps the activity from leaking its service connection.
        if (conn != null){
            unbindService(conn);
        }
        super.onDestroy();
    }
}
