/*
 * Uploads a list of local files to an object storage bucket, one after another on an RxJava io
 * thread, and reports the public URLs in input order through UploadListener. start checks the
 * paths and calls uploadFiles, which maps each path through uploadFile and collects the results.
 * cancle sets a flag and cancels the stored subscription. No observeOn is applied, so the listener
 * is called on that worker thread, not the main thread.
 */
package com.lorvinex.taogg.widget;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.lorvinex.taogg.manager.FileManager;
import com.lorvinex.taogg.utils.AppUtils;

import io.reactivex.Flowable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class FileUploadTask {
    private List<String> mFilePaths;
    private String mRootFilePath;//文件根目录(图片、视频、录音相关的目录)
    private Subscription mSubscription;
    /**
     * Set by cancle and cleared by each start; uploadFiles and the subscriber read it to skip work
     * or hold back errors after cancelling.
     */
    private boolean isCancled;

    public interface UploadListener {
        void onSucceed(List<String> uriList);
        void onFailed(String cause);
    }

    public FileUploadTask(List<String> filePaths, String rootFilePath){
        mFilePaths = filePaths;
        mRootFilePath = rootFilePath;
    }

    public void setFilePaths(List<String> filePaths){
        if(filePaths != null){
            // A null argument is ignored, keeping the current list.
            mFilePaths = filePaths;
        }
    }

    public List<String> getFilePaths(){
        return mFilePaths;
    }

    public boolean isCancled(){
        return isCancled;
    }

    /**
     * 启动任务
     */
    public void start(final UploadListener listener){
        isCancled = false;
        // A null or empty list fails at once with a message, instead of succeeding with no URLs.
        if(mFilePaths == null || mFilePaths.size() <= 0){
            if(listener != null) {
                listener.onFailed("文件上传出错，路径为空");
            }
            return;
        }

        uploadFiles(listener);
    }

    /**
     * 停止任务
     */
    public void cancle(){
        isCancled = true;
        if(mSubscription != null){
            mSubscription.cancel();
        }
    }

    private void uploadFiles(final UploadListener listener) {
        if(isCancled){
            return;
        }

        final List<String> resultUriList = new ArrayList<>();

        // toArray copies the paths as they are now, so a later setFilePaths does not change an
        // upload already running.
        Flowable.fromArray(mFilePaths.toArray(new String[mFilePaths.size()]))
            .subscribeOn(Schedulers.io())
            .map(new Function<String, String>() {
                @Override
                public String apply(@NonNull String s) throws Exception {
                    return uploadFile(s);
                }
            })
            .subscribe(new Subscriber<String>() {
                @Override
                public void onSubscribe(Subscription s) {
                    mSubscription = s;
                    if(isCancled){
                        s.cancel();
                    }else{
                        // Requests every file at once; map still handles them one by one, so a
                        // single upload runs at a time.
                        s.request(mFilePaths.size());
                    }
                }

                @Override
                public void onNext(String s) {
                    resultUriList.add(s);
                }

                @Override
                public void onError(Throwable t) {
                    // The first failing file ends the stream, so later files are not uploaded and
                    // the URLs collected so far are not reported.
                    if(!isCancled && listener != null) {
                        listener.onFailed(t.getMessage());
                    }
                }

                @Override
                public void onComplete() {
                    // Reached only after every file has uploaded; resultUriList is new for each
                    // uploadFiles call.
                    if(listener != null) {
                        listener.onSucceed(resultUriList);
                    }
                }
            });
    }

    private String uploadFile(String filePath) throws ClientException, ServiceException {
        // The object key is the server directory derived from mRootFilePath followed by a random
        // UUID, with no file extension.
        PutObjectRequest put = new PutObjectRequest("mishu-oss",
            AppUtils.getUploadMediaServerDir(mRootFilePath) + makeServerFileName(), filePath);
        PutObjectResult putResult = FileManager.getOssClient().putObject(put);
        // An empty ETag counts as a failed upload, and the exception reaches onError through map.
        if(AppUtils.isEmpty(putResult.getETag())){
            throw new ClientException("上传文件出错");
        }
        return FileManager.getOssClient().presignPublicObjectURL("mishu-oss", put.getObjectKey());
    }

    private String makeServerFileName(){
        return UUID.randomUUID().toString();
    }
}
