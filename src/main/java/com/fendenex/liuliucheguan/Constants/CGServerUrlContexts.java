/*
 * Builds the login session URL by combining the HTTP scheme, a domain read from shared cache, and
 * a fixed path.
 */
package com.fendenex.liuliucheguan.Constants;

import com.fendenex.liuliucheguan.Main.CGMainaApplication;
import com.fendenex.liuliucheguan.Utils.SharedCacheUtils;

public class CGServerUrlContexts {
    /**
     * 登陆验证
     */
    public static String getLogin3Url(){
        StringBuilder builder = new StringBuilder("http://");
        // The cached domain sits between the scheme and the path.
        builder.append(SharedCacheUtils.getString(CGMainaApplication.getmContext(),"domain",""));
        builder.append("/App/CreateSession");
        return  builder.toString();
    }

}
