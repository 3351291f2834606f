package com.fendenex.liuliucheguan.Constants;

public class CGParamsConstants {
    //  page size
    public static final int PAGE_SIZE=16;
    //    page index
    public static final int PAGE_INDEX=1;
}
