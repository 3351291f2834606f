package com.fendenex.liuliucheguan.Utils;

import android.os.Environment;

public class CGImagePathUtils {

    public static String getLoaderImagePath(String path) {
        String url = "";
        if (path == null) {
            return url;
        }
        url = path;
        // A null path gives an empty string. Only paths under external storage get the "file://"
        // prefix, so other paths pass through unchanged.
        if (path.contains(Environment.getExternalStorageDirectory().getPath())) {
            url = "file://" + path;
        }
        return url;
    }
}
