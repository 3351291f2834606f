/*
 * Gives today's date as text in the default time zone; each call builds its own SimpleDateFormat,
 * so no formatter is shared between threads.
 */
package com.fendenex.liuliucheguan.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CGDateUtils {

    /**
     * 当前日期，yyyy-MM-dd
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }
}
