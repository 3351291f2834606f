/*
 * Checks the server for a different app version and downloads and installs it. A caller binds the
 * service and calls getService(context), which stores the context that the dialogs, toasts and
 * progress dialog use and samples the Wi‑Fi state once. onStartCommand reads whether the check was
 * user-requested, and updateAppFromNet must come after both. If the server version differs from
 * the installed one, a user-requested check asks first and then downloads, while an automatic
 * check downloads only on Wi‑Fi. The downloaded APK is opened for installation only when its
 * package name and signatures match the installed app, and the file is deleted when the service is
 * destroyed.
 */
package com.fendenex.liuliucheguan.UpdateService;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.fendenex.liuliucheguan.Constants.CGContacts;
import com.fendenex.liuliucheguan.Http.CGXUtils;
import com.fendenex.liuliucheguan.R;
import com.fendenex.liuliucheguan.Utils.CGNetWorkUtils;
import com.fendenex.liuliucheguan.Utils.SharedCacheUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UpdateService extends Service {

    /**
     * Holds the most recently created instance, so that onCreate can stop the previous one and
     * leave only the newest running.
     */
    private static UpdateService mService;

    public class UpdateBinder extends Binder {
        /**
         * This is the only place mContext and isWifi are set, so a later network change is not
         * seen until this is called again.
         */
        public UpdateService getService(Context context) {
            mContext = context;
            isWifi = CGNetWorkUtils.isWiFiNetWorking(mContext);
            return UpdateService.this;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new UpdateBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (mService != null) {
            mService.stopSelf();
        }
        mService = this;
    }

    public static final String IS_DOWN_UPDATE = "is_down_update";
    /**
     * True for a user-requested check and false by default. A null intent keeps the previous
     * value.
     */
    private boolean isDownUpdate;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            isDownUpdate = intent.getBooleanExtra(IS_DOWN_UPDATE, false);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private Context mContext;


    public void updateAppFromNet() {

        if (isDownUpdate) {
            showLoading();
        }
        RequestParams requestParams = CGXUtils.getRequestParams("http://updates.example/app/getupdate");
        requestParams.addParameter("platform", "android");
        // Sends the cached "code1" value, or an empty string when nothing is cached.
        requestParams.addParameter("code", SharedCacheUtils.getString(this, "code1", ""));
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Does nothing in automatic mode, where no progress dialog was created.
                dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        //解析数据
                        JSONObject data = jsonObject.getJSONObject("data");
                        verCode = data.getString("ver");
                        // Any difference from the installed versionName counts as an update, not
                        // only a higher version: "1.3" on the server against "1.2" installed
                        // triggers it, and so does the reverse.
                        if (verCode != null && !"".equals(verCode)) {
                            if (!verCode.equals(getVersionName())) {
                                apkUrl = data.getString("apk");
                                desc = data.getString("desc");

                                if (isDownUpdate) {   //点击的更新
                                    showUpdateDialog();
                                } else {   //检测到的免流更新
                                    // An automatic check off Wi‑Fi does nothing further and does
                                    // not stop the service.
                                    if (isWifi) {
                                        downloadAPk();
                                    }
                                }
                            }else {
                                if (isDownUpdate) {
                                    Toast toast = Toast.makeText(UpdateService.this, getString(R.string.newapp), Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                }
                                // The versions match, so the service stops itself. A toast is
                                // shown only when the user asked.
                                stopSelf();
                            }

                        }

                    } else {
                        // A non-zero code shows the server "msg" in a one-button dialog.
                        showAlertDialog(null, jsonObject.getString("msg"), "确定", null, null, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showAlertDialog(null, e.toString(), "确定", null, null, null);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                dismissLoading();
                showAlertDialog(null, throwable.toString(), "确定", null, null, null);
            }

            @Override
            public void onCancelled(CancelledException e) {
                dismissLoading();
                showAlertDialog(null, e.toString(), "确定", null, null, null);
            }

            @Override
            public void onFinished() {

            }
        });


    }

    private boolean isWifi;

    //获取版本号
    private String getVersionName() {
        // Returns null when the package lookup fails, so the comparison above then treats the
        // server version as new.
        PackageManager manager = getPackageManager();
        String version = null;
        try {
            PackageInfo packageInfo = manager.getPackageInfo(getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    private String apkUrl;
    private String verCode;
    private String desc;

    protected void showUpdateDialog() {

        showAlertDialog("新版本：" + verCode, desc, "升级", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downloadAPk();
                dialog.dismiss();
            }
        }, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    private NotificationManager notifiManager;
    private Notification notification;
    private static final int NOTIFICATION_ID = 123;

    private void downloadAPk() {
        // The notification is built only for user-requested downloads. In automatic mode both
        // fields stay null, and onLoading and the cleanup checks depend on that.
        if (isDownUpdate) {
            notifiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            //创建一个notification对象
            if (Build.VERSION.SDK_INT > 16) {
                notification = new Notification.Builder(mContext).setTicker("正在下载更新").setSmallIcon(R.drawable.icon).setWhen(System.currentTimeMillis()).build();
            } else {
                notification = new Notification(R.drawable.icon, getString(R.string.app_name), System.currentTimeMillis());
                notification.tickerText = "正在下载....";
                notification.icon = R.drawable.icon;
            }
            // Both branches then get the ongoing flag and the same custom layout, whose percent
            // and progress views onLoading updates.
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            notification.contentView = new RemoteViews(getPackageName(), R.layout.cg_notification_item);
            notification.contentView.setTextViewText(R.id.notificationTitle, "更新下载中");
            Toast.makeText(mContext, "正在下载......", Toast.LENGTH_SHORT).show();
        }

        // The server-supplied apk path is appended to the fixed host. The file is saved at the
        // CGContacts path, which deleteUpdateFile also removes.
        RequestParams requestParams = new RequestParams("http://updates.example" + apkUrl);
        requestParams.setSaveFilePath(CGContacts.getUpdateAPKUrl());
        x.http().get(requestParams, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean b) {
                // Background downloads have no notification to update
                if (notifiManager == null || notification == null || total <= 0) {
                    return;
                }
                // Integer percentage, e.g. current 512 of total 2048 gives 512*100/2048 = 25%. The
                // total of zero or less is filtered out above.
                notification.contentView.setTextViewText(R.id.notificationPercent, (int) (current * 100 / total) + "%");
                notification.contentView.setProgressBar(R.id.notificationProgress, (int) total, (int) current, false);
                notifiManager.notify(NOTIFICATION_ID, notification);
            }

            @Override
            public void onSuccess(final File file) {
                // A user-requested download installs at once. An automatic download on Wi‑Fi asks
                // first, and its cancel button stops the service. An automatic download without
                // Wi‑Fi installs directly.
                if (isDownUpdate) {
                    intallAPK(file);
                } else {
                    if (isWifi) {
                        showAlertDialog("免流量更新：" + verCode, desc, "升级", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                intallAPK(file);
                                dialog.dismiss();
                            }
                        }, "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                stopSelf();
                            }
                        });
                    } else {
                        intallAPK(file);
                    }
                }

                // Removes the progress notification once the result has been handled.
                if (notifiManager != null && notification != null) {
                    notifiManager.cancel(NOTIFICATION_ID);
                    notification.clone();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {


                // A failed download only clears the notification; no message is shown.
                if (notifiManager != null && notification != null) {
                    notifiManager.cancel(NOTIFICATION_ID);
                    notification.clone();
                }
            }

            @Override
            public void onCancelled(CancelledException e) {
                if (notifiManager != null && notification != null) {
                    notifiManager.cancel(NOTIFICATION_ID);
                    notification.clone();
                }

            }

            @Override
            public void onFinished() {

            }
        });
    }

    protected void intallAPK(File file) {
        // An APK that fails the signature check is deleted and nothing is launched.
        if (!hasInstalledAppSignature(file)) {
            file.delete();
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // NEW_TASK is required because the activity is started from a Service context rather than
        // an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Returns true only when the archive parses, carries signatures, has this app's package name,
     * and its signature set equals the installed app's. HashSet comparison ignores the order of
     * the signatures. A failed lookup of the installed package returns false.
     */
    private boolean hasInstalledAppSignature(File file) {
        PackageManager manager = getPackageManager();
        PackageInfo archiveInfo = manager.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                || !getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = manager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installedInfo.signatures == null) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installedInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    private Dialog mDialog;

    /**
     * Builds the dialog on mContext, so getService must have been called first. An icon is added
     * only when there is a title, and mDialog keeps only the latest dialog.
     */
    public void showAlertDialog(String title, String msg, String pos, DialogInterface.OnClickListener positiveButton, String neg, DialogInterface.OnClickListener negativeButton) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
        mBuilder.setTitle(title);
        if (title != null) {
            mBuilder.setIcon(R.drawable.icon);
        }
        mBuilder.setMessage(msg);
        mBuilder.setPositiveButton(pos, positiveButton);
        mBuilder.setNegativeButton(neg, negativeButton);
        mDialog = mBuilder.create();
        mDialog.show();
    }

    private ProgressDialog progressDialog;

    public void showLoading() {
        // ProgressDialog.show already displays the dialog; the stored reference is what lets
        // dismissLoading close it.
        progressDialog = ProgressDialog.show(mContext, null, "下载中……");
        progressDialog.show();
    }

    public void dismissLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void deleteUpdateFile() {
        File file = new File(CGContacts.getUpdateAPKUrl());
        if (file.exists()) {
            file.delete();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The downloaded APK is kept only while the service is alive.
        deleteUpdateFile();
    }
}
