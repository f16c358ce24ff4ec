/*
 * Adds an optional compression step before FileUploadTask's upload. With compression on, start
 * compresses the images one at a time with Tiny, each callback starting the next, then swaps the
 * output files in as the task's paths and runs the parent upload. With compression off, start goes
 * straight to the parent. cancle stops both the upload and the compression stream.
 */
package com.lorvinex.taogg.widget;

import com.lorvinex.taogg.manager.FileManager;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.annotations.NonNull;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class ImageUploadTask extends FileUploadTask {
    private boolean isNeedCompress;
    /**
     * Holds the compression stream's subscription; the parent keeps its own private one for the
     * upload.
     */
    private Subscription mSubscription;

    public ImageUploadTask(List<String> filePaths, String rootFilePath, boolean isNeedCompress) {
        super(filePaths, rootFilePath);
        this.isNeedCompress = isNeedCompress;
    }

    @Override
    public void start(UploadListener listener) {
        if(isNeedCompress) {
            compressImages(listener);
        } else{
            super.start(listener);
        }
    }

    @Override
    public void cancle() {
        // Sets the cancelled flag that compressImage's callback checks, then cancels compression.
        super.cancle();
        if(mSubscription != null){
            mSubscription.cancel();
        }
    }

    private void compressImages(final UploadListener listener) {
        final List<String> filePaths = getFilePaths();
        if(filePaths == null || filePaths.size() <= 0){
            if(listener != null){
                listener.onFailed("文件上传出错，路径为空");
            }
            return;
        }

        final List<String> compressFilePaths = new ArrayList<>();
        // BUFFER queues outputs emitted before they are requested instead of dropping them; with
        // no subscribeOn, the first compression starts on the thread that called start.
        Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<String> e) throws Exception {
                compressImage(filePaths.get(0), 0, e);
            }
        }, BackpressureStrategy.BUFFER)
            .subscribe(new Subscriber<String>() {
                @Override
                public void onSubscribe(Subscription s) {
                    mSubscription = s;
                    if(isCancled()){
                        s.cancel();
                    }else{
                        // Requests one output per input path.
                        s.request(filePaths.size());
                    }
                }

                @Override
                public void onNext(String s) {
                    compressFilePaths.add(s);
                }

                @Override
                public void onError(Throwable t) {
                    if(listener != null) {
                        listener.onFailed(t.getMessage());
                    }
                }

                @Override
                public void onComplete() {
                    // Replaces the task's paths with the compressed outputs, in input order, so
                    // the upload sends the compressed files.
                    setFilePaths(compressFilePaths);
                    // Calls FileUploadTask.start directly, skipping this class's override so
                    // compression does not run again; that start also clears the cancelled flag.
                    ImageUploadTask.super.start(listener);
                }
            });
    }

    private void compressImage(final String imagePath, final int index, final FlowableEmitter<String> e){
        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
        // Each output gets a fresh random name in the cropped-image directory, so the input files
        // are left as they are.
        options.outfile = FileManager.getCroppedImageDir().getAbsolutePath() + File.separator
            + getCompressFileName();
        Tiny.getInstance().source(new File(imagePath)).asFile().compress(new FileCallback() {
            @Override
            public void callback(boolean isSuccess, String outfile, Throwable t) {
                // Once cancelled, the callback emits nothing, so neither onComplete nor onError
                // reaches the subscriber and the chain stops.
                if(!isCancled()){
                    if(isSuccess){
                        e.onNext(outfile);
                        // The next file follows by position, so a path that appears twice is
                        // compressed once for each place it holds.
                        if(index < getFilePaths().size() - 1){
                            // getFilePaths still returns the original list here, because it is
                            // replaced only in onComplete.
                            compressImage(getFilePaths().get(index + 1), index + 1, e);
                        } else{
                            e.onComplete();
                        }
                    } else{
                        // A failed compression ends the chain, and the files after it are not
                        // compressed.
                        e.onError(t);
                    }
                }
            }
        });
    }

    private String getCompressFileName(){
        // The name is a random number from 0 to 999, an underscore, a UUID and ".jpg", for example
        // 417_ followed by the UUID.
        return new Random().nextInt(1000) + "_" + UUID.randomUUID().toString() + ".jpg";
    }
}
