/*
 * Holds the fixed config and update endpoints, and builds the domain-lookup and login URLs on each
 * call from hosts cached under the keys "service" and "login".
 */
package com.fendenex.liuliucheguan.Constants;

import com.fendenex.liuliucheguan.Main.CGMainaApplication;
import com.fendenex.liuliucheguan.Utils.SharedCacheUtils;

public class CGAddressConstants {
    //服务器地址
    public static final String SERVER_URL = "http://service.carapp.example/app/getconfig";
    //下载新app地址
    public static final String DOWNAPPBASEURL = "http://service.carapp.example/app/getupdate";


    /**
     * API域名
     */
    public static String getServiceUrl() {
        // The host is read on every call, so a newly cached host takes effect at once; with
        // nothing cached, the host part is empty.
        return "https://"+ SharedCacheUtils.getString(CGMainaApplication.getmContext(),"service","")+"/App/GetAppDomain";
    }

    /**
     * 远程登陆
     */
    public static String getLoginUrl(){
        return "https://"+ SharedCacheUtils.getString(CGMainaApplication.getmContext(),"login","")+"/App/Login";
    }
}
