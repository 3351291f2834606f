/*
 * Resolves a picked image Uri to a filesystem path, or returns null when the provider gives no
 * cursor or an empty one.
 */
package com.fendenex.liuliucheguan.Utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class ResolverUtils {

    /**
     * 相册图片的文件路径：file:// 直接取路径，否则从 MediaStore 的 DATA 列查询
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            // Only the first row is read, and the cursor is closed whether or not a row was found.
            if (cursor.moveToFirst()) {
                // Throws IllegalArgumentException if the provider has no DATA column; the value
                // itself may also be null.
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }
}
