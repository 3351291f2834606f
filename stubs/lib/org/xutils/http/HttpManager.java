// Stand-in for xUtils3's HttpManager: a small working replacement over HttpURLConnection; the real library is not served.
package org.xutils.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.xutils.common.Callback;
import org.xutils.x;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Each request runs on its own daemon thread named "xutils-http"; every callback is posted to the
 * main looper, onFinished last.
 */
public class HttpManager {

    /**
     * Here post and get return nothing, so a request cannot be cancelled and onCancelled is never
     * called. In xUtils3 they return a Callback.Cancelable.
     */
    public <T> void post(RequestParams params, Callback.CommonCallback<T> callback) {
        request("POST", params, callback);
    }

    public <T> void get(RequestParams params, Callback.CommonCallback<T> callback) {
        request("GET", params, callback);
    }

    private <T> void request(final String method, final RequestParams params, final Callback.CommonCallback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        if (callback instanceof Callback.ProgressCallback) {
            main.post(() -> ((Callback.ProgressCallback<T>) callback).onStarted());
        }
        Thread thread = new Thread(() -> {
            Object result;
            try {
                result = execute(method, params, callback, main);
            } catch (Exception e) {
                result = e;
            }
            final Object r = result;
            main.post(() -> deliver(params, callback, r));
        }, "xutils-http");
        thread.setDaemon(true);
        thread.start();
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(RequestParams params, Callback.CommonCallback<T> callback, Object result) {
        try {
            if (result instanceof Exception) {
                log(params, (Exception) result);
                callback.onError((Exception) result, false);
            } else {
                try {
                    callback.onSuccess((T) result);
                } catch (RuntimeException e) {
                    log(params, e);
                    callback.onError(e, true);
                }
            }
        } finally {
            callback.onFinished();
        }
    }

    private static void log(RequestParams params, Exception e) {
        if (x.isDebug()) {
            Log.e("xutils", params.uri, e);
        }
    }

    private static Object execute(String method, RequestParams params, final Callback.CommonCallback<?> callback, Handler main) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(params.uri).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod(method);
            for (Map.Entry<String, String> h : params.headers.entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            // Parameters reach the server only as a JSON body when asJsonContent is set and are
            // otherwise dropped. xUtils3 would instead append them to a GET's query string or send
            // them as a form body.
            if (params.asJsonContent) {
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(params.toJson().getBytes("UTF-8"));
                }
            }
            int code = conn.getResponseCode();
            if (code < 200 || code > 299) {
                throw new IOException("HTTP " + code + " " + conn.getResponseMessage() + ": " + params.uri);
            }
            final long total = conn.getContentLengthLong();
            OutputStream out = params.saveFilePath != null ? new FileOutputStream(params.saveFilePath) : new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[8192];
                long current = 0;
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    current += n;
                    if (callback instanceof Callback.ProgressCallback) {
                        final long c = current;
                        main.post(() -> ((Callback.ProgressCallback<?>) callback).onLoading(total, c, true));
                    }
                }
            } finally {
                out.close();
            }
            return params.saveFilePath != null ? new File(params.saveFilePath) : ((ByteArrayOutputStream) out).toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
