/*
 * Defines preference key names and file locations under the external storage root for saved images
 * and the downloaded update package.
 */
package com.fendenex.liuliucheguan.Constants;

import android.os.Environment;

public class CGContacts
{
    public static final String USERACCOUNT = "account";
    public static final String USERNICKNAME = "nickname";

    //  登录的服务器
    public static final String SERVERNAME = "servername";

    /**
     * 基础根目录
     */
    public static final String BASE_PATH = Environment
            .getExternalStorageDirectory().getAbsolutePath() + "/liuliukm";

    /**
     * 图片根目录
     */

    public static final String IMAGE_PATH = BASE_PATH + "/img";

    /**
     * 图片保持路径
     */
    public static String  getCacheImageUrl(){
        // The current time in milliseconds gives each call a distinct name, e.g. 123 gives
        // .../img/123image.png.
        return IMAGE_PATH + "/" + System.currentTimeMillis() + "image.png";
    }

    /**
     * 新apk保持路径
     */
    public static String getUpdateAPKUrl(){
        // The file name is fixed, so each download reuses the same path.
        return BASE_PATH + "/66Update.apk";
    }
}
