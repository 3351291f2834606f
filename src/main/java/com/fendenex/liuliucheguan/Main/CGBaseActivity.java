/*
 * Supplies shared screen plumbing for the app's activities: it looks up the navigation bar views,
 * keeps one reusable progress dialog, and builds several kinds of alert dialog. Each dialog method
 * stores what it creates in mDialog, so that field always holds the most recently shown alert. The
 * static baseActivity is not assigned here; CGMainActivity sets it in its own onCreate.
 * loadNavView only works after setContentView has inflated a layout containing the rl_nav_bar,
 * tv_nav_title and other nav ids.
 */
package com.fendenex.liuliucheguan.Main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendenex.liuliucheguan.R;

public class CGBaseActivity extends AppCompatActivity {
    /**
     * Static handle to one activity instance, written by subclasses so other code can reach a live
     * activity.
     */
    public static CGBaseActivity baseActivity;
    /**
     * Created lazily by showLoading and kept for reuse; dismissLoading hides it but never clears
     * it.
     */
    private ProgressDialog progressDialog;
    protected ImageView navLeftIV;
    protected TextView navTitle;
    protected ImageView navRightIV;
    protected RelativeLayout navBar;
    protected View stateView;
    protected RelativeLayout rlSubBar;
    protected TextView navLeftTV;
    protected TextView navRightTV;

    public AlertDialog mDialog;

    /**
     * Back-arrow taps call onBackPressed, so the left icon behaves like the system back button.
     * The other views are only looked up here and get no behaviour.
     */
    public void loadNavView() {
        navBar = (RelativeLayout) findViewById(R.id.rl_nav_bar);
        navTitle = (TextView) findViewById(R.id.tv_nav_title);
        rlSubBar = (RelativeLayout) findViewById(R.id.rl_sub_bar);
        navLeftIV = (ImageView)findViewById(R.id.iv_nav_left);
        navLeftIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        navRightIV = (ImageView)findViewById(R.id.iv_nav_right);
        navLeftTV = (TextView) findViewById(R.id.tv_nav_left);
        navRightTV = (TextView) findViewById(R.id.tv_nav_right);
    }

    /**
     * The first call creates and shows the dialog with that call's context. Later calls reshow the
     * same instance and ignore the context passed in.
     */
    public void showLoading(Context context){
        if (progressDialog == null){
            progressDialog = ProgressDialog.show(context, null, "请稍后……");
        }
        progressDialog.show();
    }

    /**
     * Does nothing when showLoading has never run.
     */
    public void dismissLoading(){
        if (progressDialog != null){
            progressDialog.dismiss();
        }
    }



    /**
     * Two-button form. The builder's default leaves it cancelable, so the user can also dismiss it
     * without pressing either button.
     */
    public void showAlertDialog(Context context, String title, String message, String pos,
                                DialogInterface.OnClickListener posClick, String neg,
                                DialogInterface.OnClickListener negClick){
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
        mBuilder.setTitle(title);
        mBuilder.setMessage(message);
        mBuilder.setPositiveButton(pos, posClick);
        mBuilder.setNegativeButton(neg, negClick);
        mDialog = mBuilder.create();
        mDialog.show();
    }

    public void showAlertDialog(Context context, String message, String pos,
                                DialogInterface.OnClickListener posClick){
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
        // Not cancelable, so the dialog only closes through its single button and posClick always
        // gets a chance to run.
        mBuilder.setCancelable(false);
        mBuilder.setTitle(null);
        mBuilder.setMessage(message);
        mBuilder.setPositiveButton(pos, posClick);
        mDialog = mBuilder.create();
        mDialog.show();
    }

    public void showAlertDialog(Context context, String message){
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
        mBuilder.setMessage(message);
        // A null listener means the button only closes the dialog.
        mBuilder.setPositiveButton("确定", null);
        mDialog = mBuilder.create();
        mDialog.show();
    }

    /**
     * The button sends the user to this app's system settings page through startAppSettings.
     */
    public void showPermissionsDialog(Context context){
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
        mBuilder.setMessage("缺少必要权限，请到 设置-应用-权限 中开启");
        mBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startAppSettings();
            }
        });
        mDialog = mBuilder.create();
        mDialog.show();
    }

    public void showErrorDialog(Context context){
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
        mBuilder.setMessage(getString(R.string.on_error));
        mBuilder.setPositiveButton("确定", null);
        mDialog = mBuilder.create();
        mDialog.show();
    }

    public void showCancelledDialog(Context context){
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
        mBuilder.setMessage(getString(R.string.on_cancelled));
        mBuilder.setPositiveButton("确定", null);
        mDialog = mBuilder.create();
        mDialog.show();
    }

    /**
     * The "package:" URI names this app's package, so the settings screen opens on its own details
     * page.
     */
    public void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }


}
