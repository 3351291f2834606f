/*
 * Uploads a single file to a bucket with the OSS Android SDK, using short-lived credentials and a
 * region, bucket and folder read from the CGUpDataFileModel. onUpdateFile builds a client whose
 * credential provider reads the model's token whenever the SDK asks for it. It then sends an
 * asynchronous put request with a server callback and reports the outcome to the registered
 * OnUpdateCallBack. The activity's loading indicator is shown when an upload starts and dismissed
 * in both the success and failure paths. The callback is optional, since every call to it is
 * null-checked.
 */
package com.fendenex.liuliucheguan.Utils;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.fendenex.liuliucheguan.Constants.CGHttpConstants;
import com.fendenex.liuliucheguan.Main.CGBaseActivity;
import com.fendenex.liuliucheguan.Model.CGUpDataFileModel;

import java.io.File;
import java.util.HashMap;

/**
 * Uploads one file to OSS with temporary credentials taken from a CGUpDataFileModel. The model
 * must be set before onUpdateFile (else the upload fails), and the context must be a CGBaseActivity.
 */
public class CGUpdateFileUtils {

    /**
     * Receives the upload outcome. On failure either exception may be null, and the request and
     * the ServiceException are both null when no model was set.
     */
    public interface OnUpdateCallBack {
        void onSuccess(PutObjectRequest request, PutObjectResult result);

        void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException);
    }

    private OnUpdateCallBack onUpdateCallBack;
    private CGBaseActivity mBaseActivity;
    private Context mContext;
    private CGUpDataFileModel upDataFileModel;

    /**
     * Builds a federation token from the model each time the SDK asks for one, so a model replaced
     * through setUpDataFileModel is used on the next fetch. Any exception while reading it, such
     * as a missing OSS section or token, is printed and null is returned in place of a token.
     */
    OSSCredentialProvider credetialProvider = new OSSFederationCredentialProvider() {
        @Override
        public OSSFederationToken getFederationToken() {
            OSSFederationToken ossFederationToken = null;
            try {
                String access_keyid = upDataFileModel.getAliyun_oss().getToken().getAccess_keyid();
                String access_keysecret = upDataFileModel.getAliyun_oss().getToken().getAccess_keysecret();
                String security_token = upDataFileModel.getAliyun_oss().getToken().getSecurity_token();
                String expiration_time = upDataFileModel.getAliyun_oss().getToken().getExpiration_time();
                ossFederationToken = new OSSFederationToken(access_keyid, access_keysecret, security_token, expiration_time);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ossFederationToken;
        }
    };

    public void setOnUpdateCallBack(OnUpdateCallBack onUpdateCallBack) {
        this.onUpdateCallBack = onUpdateCallBack;
    }

    public void setUpDataFileModel(CGUpDataFileModel upDataFileModel) {
        this.upDataFileModel = upDataFileModel;
    }

    /**
     * The cast throws ClassCastException unless the context is a CGBaseActivity. Both fields refer
     * to the same object.
     */
    public CGUpdateFileUtils(Context mContext) {
        this.mContext = mContext;
        mBaseActivity = (CGBaseActivity) mContext;
    }

    public void onUpdateFile(File file) {
        // Without a token (its request failed, or has not answered yet) the upload fails at once.
        if (upDataFileModel == null) {
            if (onUpdateCallBack != null) {
                onUpdateCallBack.onFailure(null, new ClientException("no upload token"), null);
            }
            return;
        }

        // The indicator is shown only after the model check, so the early failure above never
        // leaves one behind to dismiss.
        mBaseActivity.showLoading(mContext);
        // The model's region selects the endpoint. The object key below is the model's path, a
        // slash and the file name: path "img" and file "a.jpg" give the key "img/a.jpg".
        String endpoint = "https://oss-" + upDataFileModel.getAliyun_oss().getRegin() + ".aliyuncs.com";

        // 每次取令牌时都交给字段中的提供者
        OSSCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() throws ClientException {
                return credetialProvider.getFederationToken();
            }
        };
        OSS oss = new OSSClient(mContext.getApplicationContext(), endpoint, credentialProvider);
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(upDataFileModel.getAliyun_oss().getBucket(), upDataFileModel.getAliyun_oss().getPath() + "/" + file.getName(), file.getAbsolutePath());
        // 上传完成后服务端回调参数
        put.setCallbackParam(new HashMap<String, String>() {
            {
                // After the object is stored, the server posts to UPLOAD_CALLBACK. In callbackBody
                // the ${object}, ${size} and ${mimeType} placeholders are filled in with the
                // stored object's key, size in bytes and MIME type.
                put("callbackUrl", CGHttpConstants.UPLOAD_CALLBACK);
                put("callbackBody", "filename=${object}&filesize=${size}&mimetype=${mimeType}");
            }
        });
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Progress is only logged. For example, currentSize 512 with totalSize 2048 means
                // a quarter of the file has been sent.
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });

        // The put is asynchronous, so onUpdateFile returns before the upload ends, and the outcome
        // comes only through the two methods below.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The indicator is dismissed before the caller's callback runs, whatever that
                // callback then does.
                mBaseActivity.dismissLoading();
                if (onUpdateCallBack != null) {
                    onUpdateCallBack.onSuccess(request, result);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // The caller hears of the failure before any details are logged. The
                // ServiceException log lines give the server's error code, request id, host id and
                // raw message.
                mBaseActivity.dismissLoading();
                if (onUpdateCallBack != null) {
                    onUpdateCallBack.onFailure(request, clientExcepion, serviceException);
                }
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }

}
