/*
 * Uploads a local image to the OSS bucket and reports a public URL for it to a listener. One
 * shared instance, made on the first getInstance call, builds an OSSClient whose credential
 * provider fetches short-lived STS credentials from the app's server on demand.
 * requestFederationToken returns the raw reply and parseJson turns it into a token. uploadImage
 * names the object from the file's MD5 and passes the outcome to OnUploadFileListener.
 */
package com.lorvinex.taogg.utils;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.lorvinex.taogg.Volleyhttp.HttpUrlUtils;
import com.lorvinex.taogg.app.AppConfig;
import com.lorvinex.taogg.app.TaoggApp;
import com.lorvinex.taogg.file.RootFile;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OSS 上传工具，临时凭证通过服务端 STS 接口获取
 */

public class OssUploadFile {

    public static final String BUCKET_NAME_IMAGE = "taogg-oss";

    private static OssUploadFile mOssUploadFile;

    private OssUploadFile () {
        initOSS();
    }

    /**
     * Creates the instance on the first call only, so initOSS runs once per process and later
     * calls share the same client.
     */
    public static OssUploadFile getInstance() {
        if (null == mOssUploadFile) {
            mOssUploadFile = new OssUploadFile();
        }
        return mOssUploadFile;
    }

    /**
     * The OSS SDK asks this provider for credentials, and each request made here goes to the
     * server's STS action with type 1. Any exception, failed request or unparsable reply leaves
     * the returned token null.
     */
    private static OSSCredentialProvider imageCredetialProvider = new OSSFederationCredentialProvider() {

        @Override
        public OSSFederationToken getFederationToken() {
            OSSFederationToken token = null;
            try {
                String tokenString = requestFederationToken(1);
                token = parseJson(tokenString);
            } catch (Exception e) {
            }
            return token;
        }
    };

    public OSS mOss;

    public void initOSS() {

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        OSSLog.enableLog();
        // The client is built with the application object from TaoggApp, so it holds no activity;
        // credentials come from imageCredetialProvider.
        mOss = new OSSClient(TaoggApp.getInstance(), AppConfig.getOssEndPoint(), imageCredetialProvider);
    }

    /**
     * Reads the four credential fields from the object under "d" in the reply. An empty string,
     * which requestFederationToken returns on failure, gives null without parsing. A missing field
     * or malformed JSON is caught and also gives null.
     */
    private static OSSFederationToken parseJson(String tokenString) {
        OSSFederationToken token = null;
        try {
            if (!TextUtils.isEmpty(tokenString)) {
                JSONObject credentials = new JSONObject(tokenString).getJSONObject("d");
                String accessKeyId = credentials.getString("AccessKeyId");
                String accessKeySecret = credentials.getString("AccessKeySecret");
                String securityToken = credentials.getString("SecurityToken");
                String expiration = credentials.getString("Expiration");
                token = new OSSFederationToken(accessKeyId, accessKeySecret, securityToken, expiration);
            }
        } catch (JSONException e) {
        }
        return token;
    }

    /**
     * Fetches the STS reply synchronously: execute() blocks the calling thread until the server
     * answers. The user-param header carries AppConfig.getUserParams() with the request. Returns
     * the body text, or an empty string when the body is null or an IOException occurs.
     */
    private static String requestFederationToken(int type) {
        String federationTokenUrl = HttpUrlUtils.getActionUrl(4, "?c=other&a=sts&type=" + type);
        Request.Builder builder = new Request.Builder();
        builder.url(federationTokenUrl);
        builder.addHeader("user-param", AppConfig.getUserParams());
        OkHttpClient httpClient = new OkHttpClient();
        Request request = builder.build();
        Response response;
        try {
            response = httpClient.newCall(request).execute();
            ResponseBody body = response.body();
            String result = "";
            if (null != body) {
                result = body.string();
                response.close();
            } else {
                response.close();
            }
            return result;
        } catch (IOException e) {
        }
        return "";
    }

    public interface OnUploadFileListener {
        public void onUploadComplete(String upFileUrl);
        public void onUploadFailed();
    }

    /**
     * The object key is avatar/<md5 of the file>.jpg, so uploading the same file twice targets the
     * same key and the second upload replaces the first. The .jpg suffix is added whatever the
     * file's real type. Progress is only logged.
     */
    public void uploadImage(String uploadFilePath, final OnUploadFileListener onUploadFileListener) {

        String fileMd5 = RootFile.md5(uploadFilePath);
        final String ossObjectName = "avatar/" + fileMd5 + ".jpg";

        PutObjectRequest put = new PutObjectRequest(BUCKET_NAME_IMAGE, ossObjectName, uploadFilePath);

        // 设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        mOss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // On success the listener gets the public URL built for the uploaded key. On any
                // client or service failure it gets onUploadFailed. A null listener is allowed in
                // both cases.
                String presignURL = mOss.presignPublicObjectURL(BUCKET_NAME_IMAGE, request.getObjectKey());
                if (null != onUploadFileListener) onUploadFileListener.onUploadComplete(presignURL);
            }
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                if (null != onUploadFileListener) onUploadFileListener.onUploadFailed();
            }
        });

    }



}
