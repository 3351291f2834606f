/*
 * Holds one fixed device code string, assigned once in a static initializer.
 */
package com.fendenex.liuliucheguan.JieCat.fragment.Distinguish.utils;

/**
 * 设备码
 */

public class Devcode {
    public static final String DEVCODE;

    static {
        DEVCODE = "5YWT5Y2B5YWT5YW";
    }

}
