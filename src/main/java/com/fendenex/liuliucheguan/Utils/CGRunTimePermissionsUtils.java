/*
 * Checks Android runtime permissions for storage writing, the camera and phone state, asks for any
 * that are missing, and creates the app's storage folders. Each check returns true only when its
 * permission is already granted. Otherwise it shows the activity's rationale dialog or starts a
 * system request tagged with the caller's code, then returns false. getCarNumPermissions runs all
 * three checks in one call. The context must be an Activity, and a CGBaseActivity whenever the
 * rationale dialog is shown, because both casts depend on it.
 */
package com.fendenex.liuliucheguan.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.fendenex.liuliucheguan.Constants.CGContacts;
import com.fendenex.liuliucheguan.JieCat.fragment.JieCatFragment;
import com.fendenex.liuliucheguan.Main.CGBaseActivity;

import java.io.File;

public class CGRunTimePermissionsUtils {

    /**
     * 获取写存储的运行时权限
     */
    public static boolean getRunTimeWritePermissions(Context mContext,int type) {
        boolean hasPermissions = true;
        int permissionCheck = ContextCompat.checkSelfPermission(
                mContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // 没有权限。
            // 第一次请求权限时，用户拒绝了，下一次
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    (Activity)mContext,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // 显示dialog，告诉用户必须是权限才能使用该功能
                ((CGBaseActivity)mContext).showPermissionsDialog(mContext);
            } else {
                // 第一次请求权限
                ActivityCompat.requestPermissions((Activity)mContext,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        type);
            }
            // False is returned even when a request has just been started. The user's answer
            // arrives later in the activity's permission-result callback, under the request code
            // type.
            hasPermissions = false;
        }
        return hasPermissions;
    }

    /**
     * Same flow as the storage check, for CAMERA: true only if it is already granted, otherwise a
     * rationale dialog or a request with code type, then false.
     */
    public static boolean getCameraPermissions(Context mContext,int type) {
        boolean hasPermissions = true;
        int permissionCheck = ContextCompat.checkSelfPermission(
                mContext,
                Manifest.permission.CAMERA);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // 没有权限。
            // 第一次请求权限时，用户拒绝了，下一次
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    (Activity)mContext,
                    Manifest.permission.CAMERA)) {
                // 显示dialog，告诉用户必须是权限才能使用该功能
                ((CGBaseActivity)mContext).showPermissionsDialog(mContext);
            } else {
                // 第一次请求权限
                ActivityCompat.requestPermissions((Activity)mContext,
                        new String[]{Manifest.permission.CAMERA},
                        type);
            }
            hasPermissions = false;
        }
        return hasPermissions;
    }

    /**
     * Same flow again, for READ_PHONE_STATE.
     */
    public static boolean getReadPhoneStatePermissions(Context mContext,int type) {
        boolean hasPermissions = true;
        int permissionCheck = ContextCompat.checkSelfPermission(
                mContext,
                Manifest.permission.READ_PHONE_STATE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // 没有权限。
            // 第一次请求权限时，用户拒绝了，下一次
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    (Activity)mContext,
                    Manifest.permission.READ_PHONE_STATE)) {
                // 显示dialog，告诉用户必须是权限才能使用该功能
                ((CGBaseActivity)mContext).showPermissionsDialog(mContext);
            } else {
                // 第一次请求权限
                ActivityCompat.requestPermissions((Activity)mContext,
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        type);
            }
            hasPermissions = false;
        }
        return hasPermissions;
    }

    /**
     * Creates BASE_PATH and then IMAGE_PATH, with any missing parent folders. A folder that
     * already exists is left as it is.
     */
    public static void CreateFiles() {
        File file = new File(CGContacts.BASE_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(CGContacts.IMAGE_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public static boolean getCarNumPermissions(Context mContext) {
        // All three checks run before their results are combined, so every missing permission is
        // handled in this one call instead of stopping at the first one denied. Each check uses
        // its own JieCatFragment request code, so the answers can be told apart.
        boolean cameraPermissionGranted = getCameraPermissions(mContext, JieCatFragment.CARMERA_PERMISSION_CODE);
        boolean readPhonePermissionGranted = getReadPhoneStatePermissions(mContext, JieCatFragment.READ_PHONE_STATE);
        boolean WritePermissionGranted = getRunTimeWritePermissions(mContext, JieCatFragment.WRITE_STORAGE);
        // True only when camera, phone state and storage were all granted before this call.
        return cameraPermissionGranted && readPhonePermissionGranted && WritePermissionGranted;
    }
}
