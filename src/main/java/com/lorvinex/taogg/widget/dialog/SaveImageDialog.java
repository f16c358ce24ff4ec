/*
 * A bottom dialog that saves an image, given by its URI, to local storage. The save button checks
 * write-storage permission and either saves at once or requests it; onRequestPermissionsResult
 * resumes the save when permission is granted. saveImageFile has Universal Image Loader fetch the
 * bitmap and RootFile write it as a JPEG named after the URI's MD5, then shows the path and
 * dismisses. saveFileInPublicDir copies an existing file into RootFile's image folder on a
 * background thread. It skips the copy when a file with the same MD5 is already there and posts
 * its result toasts through mHandler.
 */
package com.lorvinex.taogg.widget.dialog;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import androidx.annotation.NonNull;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.file.RootFile;
import com.lorvinex.taogg.utils.AppUtils;
import com.lorvinex.taogg.utils.TimeUtils;
import com.lorvinex.taogg.utils.ToastUtils;
import com.lorvinex.taogg.widget.dialog.base.BaseBottomDialog;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.Date;

import org.greenrobot.eventbus.util.AsyncExecutor;

public class SaveImageDialog extends BaseBottomDialog {
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQPC_EXTRNAL_STORAGE = 1;

    private String mSrcImageUri;
    /**
     * new Handler() binds to the looper of the thread that calls create, so create must run on a
     * looper thread, normally the main thread, for the background task's toasts to post correctly.
     */
    private Handler mHandler;

    /**
     * Both fields are set only here, so an instance built any other way has a null URI and a null
     * handler.
     */
    public static SaveImageDialog create(String uri) {
        SaveImageDialog dialog = new SaveImageDialog();
        dialog.mSrcImageUri = uri;
        dialog.mHandler = new Handler();
        return dialog;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_save_image;
    }

    @Override
    public void bindView(View v) {
        v.findViewById(R.id.btn_save_local).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    saveImageFile();
                } else {
                    // The permission is requested through the dialog itself, so the result arrives
                    // in this class's onRequestPermissionsResult.
                    AppUtils.requestPermissions(SaveImageDialog.this, REQPC_EXTRNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        });
        v.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void saveImageFile() {
        ImageLoader.getInstance().loadImage(mSrcImageUri, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                // On failure nothing is written; the user sees a failure toast and the dialog
                // closes.
                ToastUtils.showShortToast("保存失败");

                dismiss();
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // The name is the MD5 of the source URI, so saving the same URI again targets the
                // same path.
                String fileName = RootFile.md5(mSrcImageUri) + ".jpg";
                String filePath = RootFile.createImagePath(fileName);
                // Writes at JPEG quality 80; the path toast is shown right after the call.
                RootFile.saveToSD(filePath, bitmap, 80);
                ToastUtils.showShortToast("图片已保存到 " + filePath);

                dismiss();
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    private void saveFileInPublicDir(final File imageFile) {
        System.out.println("saveImageFile = " + imageFile);

        // Each directory is created if missing and then checked again, so a failed mkdirs ends in
        // a failure toast rather than a failed copy.
        File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!picturesDir.exists()) {
            picturesDir.mkdirs();
        }
        if (!picturesDir.exists()) {
            ToastUtils.showShortToast("图片保存失败");
            return;
        }
        final File farmDir = RootFile.getImagePath();
        if (!farmDir.exists()) {
            farmDir.mkdirs();
        }
        if (!farmDir.exists()) {
            ToastUtils.showShortToast("图片保存失败");
            return;
        }
        // The destination name carries a timestamp to the second; it is computed on the calling
        // thread before the background task starts.
        final File desImageFile = new File(farmDir, makeImageName());
        // Hashing and copying run off the calling thread on EventBus's AsyncExecutor, and every
        // toast is posted back through mHandler.
        AsyncExecutor.create().execute(new AsyncExecutor.RunnableEx() {
            @Override
            public void run() {
                final String srcFileMD5 = AppUtils.getFileMD5(imageFile);
                // When the source hash is empty, the duplicate check is skipped and the file is
                // copied directly.
                if (!AppUtils.isEmpty(srcFileMD5)) {
                    // Hashes every file in the folder and keeps those whose MD5 matches the
                    // source, so an identical image already saved under another name counts as a
                    // duplicate; the cost grows with the size of the folder.
                    final File[] existChildren = farmDir.listFiles(new FileFilter() {
                        @Override
                        public boolean accept(File pathname) {
                            String desFileMD5 = AppUtils.getFileMD5(pathname);
                            return srcFileMD5.equals(desFileMD5);
                        }
                    });
                    // listFiles returns null on an I/O error, which is treated the same as no
                    // match.
                    if (existChildren != null && existChildren.length > 0) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showShortToast("图片已保存到 " + existChildren[0].getAbsolutePath());
                            }
                        });
                        return;
                    }
                }

                FileChannel inputChannel = null;
                FileChannel outputChannel = null;
                try {
                    // createNewFile only reserves the name; FileOutputStream then truncates the
                    // file and fills it.
                    desImageFile.createNewFile();
                    inputChannel = new FileInputStream(imageFile).getChannel();
                    outputChannel = new FileOutputStream(desImageFile).getChannel();
                    // Copies the whole source in one transferFrom call starting at offset 0.
                    outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShortToast("图片已保存到 " + desImageFile.getAbsolutePath());
                        }
                    });
                } catch (final Exception e) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShortToast("图片保存失败");
                        }
                    });
                } finally {
                    // Runs after both success and failure so neither channel is left open; errors
                    // while closing are ignored.
                    try {
                        if (inputChannel != null) {
                            inputChannel.close();
                        }
                        if (outputChannel != null) {
                            outputChannel.close();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    private String makeImageName() {
        return "Farm_image_" + TimeUtils.dateToString(new Date(), "yyyyMMddHHmmss") + ".jpg";
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, because a single permission is requested under this
        // code; other request codes pass through the switch untouched.
        switch (requestCode) {
            case REQPC_EXTRNAL_STORAGE:
                // an interrupted request delivers empty results
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveImageFile();
                } else {
                    ToastUtils.showShortToast("图片保存失败");
                }
                break;
        }
    }
}
