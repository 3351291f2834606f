/*
 * Builds the request object that endpoint calls start from: a JSON body and content type, plus the
 * session token as X-Token only while CGUserHelper reports a login.
 */
package com.fendenex.liuliucheguan.Http;

import com.fendenex.liuliucheguan.Main.CGUserHelper;

import org.xutils.http.RequestParams;

/**
 * Description:xutils网络请求数据封装
 */

public class CGXUtils {

    /**
     * 返回封装好的的requestparams
     *
     * @param url url
     * @return 返回一个 {@link RequestParams}
     */
    public static RequestParams getRequestParams(String url) {
        RequestParams params = new RequestParams(url);
        // Calls made while logged out carry no token header.
        if (CGUserHelper.getInstance().isLogin()) {
            params.addHeader("X-Token", CGUserHelper.getInstance().getToken());
        }
        params.addHeader("Content-Type","application/json");
        params.setAsJsonContent(true);
        return params;
    }
}
