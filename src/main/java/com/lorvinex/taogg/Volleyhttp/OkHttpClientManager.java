/*
 * Lazily builds one shared OkHttpClient with a 30 s connect timeout, a 300 s read timeout, and the
 * SSL socket factory, trust manager and hostname verifier supplied by SSLSocketClient. Callers
 * obtain it only through getOkHttpClient, which creates it on first use and returns the same
 * client afterwards.
 */
package com.lorvinex.taogg.Volleyhttp;

import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpClientManager {

    private static OkHttpClient mOkHttpClient;
    /**
     * 30 * 1000 = 30000 ms, i.e. 30 seconds; the read timeout is 300000 ms, i.e. 5 minutes.
     */
    public final static int CONNECT_TIME_OUT = 30 * 1000;//连接超时ms
    public final static int READ_TIME_OUT = 300 * 1000;  //读取超时ms

    public static OkHttpClient getOkHttpClient(){
        // The outer check skips locking once the client exists; the inner check under the class
        // lock stops two threads that both saw null from building two clients.
        if (mOkHttpClient == null) {
            synchronized (OkHttpClientManager.class) {
                if (mOkHttpClient == null) {
                    initClient();
                }
            }
        }
        return mOkHttpClient;
    }

    /**
     * Reached only from getOkHttpClient while holding the class lock.
     */
    private static void initClient() {
        System.out.println("initClient ");
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS);
        builder.readTimeout(READ_TIME_OUT, TimeUnit.MILLISECONDS);
        builder.sslSocketFactory(SSLSocketClient.getSSLSocketFactory(), SSLSocketClient.getTrustManager());
        builder.hostnameVerifier(SSLSocketClient.getHostnameVerifier());
        mOkHttpClient = builder.build();
    }

    private static void createFileWithByte(byte[] bytes) {
        // 创建File对象，其中包含文件所在的目录以及文件的命名  
        File file = new File(Environment.getExternalStorageDirectory(),
                "ca.cer");
        // 创建FileOutputStream对象  
        FileOutputStream outputStream = null;
        // 创建BufferedOutputStream对象  
        BufferedOutputStream bufferedOutputStream = null;
        try {
            // 如果文件存在则删除  
            if (file.exists()) {
                file.delete();
            }
            // 在文件系统中根据路径创建一个新的空文件  
            file.createNewFile();
            // 获取FileOutputStream对象  
            outputStream = new FileOutputStream(file);
            // 获取BufferedOutputStream对象  
            bufferedOutputStream = new BufferedOutputStream(outputStream);
            // 往文件所在的缓冲输出流中写byte数据  
            bufferedOutputStream.write(bytes);
            // 刷出缓冲输出流，该步很关键，要是不执行flush()方法，那么文件的内容是空的。  
            bufferedOutputStream.flush();
        } catch (Exception e) {
            // 打印异常信息  
            e.printStackTrace();
        } finally {

            // 关闭创建的流对象  
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedOutputStream != null) {

                try {
                    bufferedOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
