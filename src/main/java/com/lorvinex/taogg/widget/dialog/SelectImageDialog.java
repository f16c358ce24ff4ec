/*
 * Bottom-sheet fragment that lets the user take a photo with the camera or pick images from the
 * in-app album, optionally crops one image to a square, and hands the resulting file paths to a
 * Callback. Each button first checks its runtime permission, asks for it if missing, and continues
 * from onRequestPermissionsResult. The chosen screen is then started for a result.
 * onActivityResult either passes the paths straight to the callback or starts a crop, keeping the
 * crop's output path in a field until the crop result returns.
 */
package com.lorvinex.taogg.widget.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import androidx.annotation.NonNull;
import android.view.View;

import com.soundcloud.android.crop.Crop;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.app.TaoggApp;
import com.lorvinex.taogg.manager.FileManager;
import com.lorvinex.taogg.utils.AppUtils;
import com.lorvinex.taogg.utils.L;
import com.lorvinex.taogg.utils.TimeUtils;
import com.lorvinex.taogg.widget.dialog.base.BaseBottomDialog;
import com.lorvinex.taogg.widget.images.PickPhotoActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class SelectImageDialog extends BaseBottomDialog implements View.OnClickListener {

    /**
     * Request codes for this fragment's own activity launches. They share the values 1 and 2 with
     * the permission codes below, but those arrive through a separate callback, so the two sets
     * never collide.
     */
    private static final int REQ_CODE_CAPTURE = 1;
    private static final int REQ_CODE_SELECT_IMAGE = 2;
    private static final int REQ_CODE_CROP = 3;

    private static final int REQP_CODE_CAMERA = 1;
    private static final int REQP_CODE_EXTRNAL_STORAGE = 2;

    /**
     * Set only through create(). Every delivery checks it for null, so a dialog without a callback
     * just closes.
     */
    private Callback mCallback;

    /**
     * 拍照
     */
    private String mCaptureImagePath;

    /**
     * 裁剪后的图片路径
     */
    private String mCroppedImagePath;

    /**
     * 最大选择张数
     */
    private int mMaxSelectNum = 1;

    /**
     * When true, every successful result goes through the crop step, and only the single cropped
     * path is delivered.
     */
    private boolean isNeedCrop;

    public interface Callback {
        /**
         * 回调
         *
         * @param pathList 图片路径集合
         */
        void onCall(List<String> pathList);
    }

    public static SelectImageDialog create(Callback callback) {
        SelectImageDialog dialog = new SelectImageDialog();
        dialog.mCallback = callback;
        return dialog;
    }

    public SelectImageDialog setMaxSelectNum(int num) {
        mMaxSelectNum = num;
        return this;
    }

    /**
     * Forces the album limit to 1. Calling setMaxSelectNum afterwards raises it again, but the
     * crop branch still uses only the first picked path.
     */
    public SelectImageDialog setNeedCrop(boolean isNeed) {
        isNeedCrop = isNeed;
        if (isNeedCrop) {
            mMaxSelectNum = 1;
        }
        return this;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_select_images;
    }

    @Override
    public void bindView(View v) {
        v.findViewById(R.id.btn_local_album).setOnClickListener(this);
        v.findViewById(R.id.btn_capture).setOnClickListener(this);
        v.findViewById(R.id.btn_cancle).setOnClickListener(this);
    }

    /**
     * Passes the selection limit to PickPhotoActivity, whose result returns the picked paths under
     * RESULT_PHOTO_PATHS.
     */
    private void toSelectImage() {
        Intent intent = new Intent(getActivity(), PickPhotoActivity.class);
        intent.putExtra(PickPhotoActivity.EXTRA_MAX_SELECT_NUM, mMaxSelectNum);

        startActivityForResult(intent, REQ_CODE_SELECT_IMAGE);
    }

    private void toCapturePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The path is stored before launching because the camera app writes the photo there, and
        // onActivityResult reads the same field to find it.
        mCaptureImagePath = makeCaptureImagePath();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileManager.makeUriForFile(new File(mCaptureImagePath)));

        // If no camera activity can handle the intent, nothing is started and the dialog stays
        // open.
        if (intent.resolveActivity(TaoggApp.getInstance().getPackageManager()) != null) {
            startActivityForResult(intent, REQ_CODE_CAPTURE);
        }
    }

    private String makeCaptureImagePath() {
        // Names the photo from the current time formatted with the given pattern, with no file
        // extension, inside the app image directory.
        return FileManager.getAppImageDir().getPath() + File.separator + TimeUtils.dateToString(new Date(), "yyyyMMddHHmmssSS");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQ_CODE_CAPTURE:

                if (resultCode == Activity.RESULT_OK) {

                    // A RESULT_OK with no file at the stored path does nothing: no callback, no
                    // dismiss, and the dialog stays shown.
                    if (new File(mCaptureImagePath).exists()) {

                        if (isNeedCrop) {

                            // The cropped output gets a fresh name from AppUtils.md5 of the
                            // current millisecond count. Its path is kept so the REQ_CODE_CROP
                            // branch can find the file.
                            File croppedFile = new File(FileManager.getCroppedImageDir(), AppUtils.md5("" + System.currentTimeMillis()));
                            mCroppedImagePath = croppedFile.getAbsolutePath();

                            // Passing this fragment to start routes the crop result back here
                            // under REQ_CODE_CROP; the dialog stays open while the crop runs.
                            Crop.of(Uri.fromFile(new File(mCaptureImagePath)), Uri.fromFile(croppedFile)).asSquare().start(getActivity(), this, REQ_CODE_CROP);

                        } else {
                            if (mCallback != null) {
                                mCallback.onCall(Arrays.asList(mCaptureImagePath));
                            }
                            // Dismisses only while the fragment is still added, since the result
                            // can arrive after it has been detached.
                            if (isAdded()) {
                                dismiss();
                            }
                        }
                    }
                } else {
                    // If the camera is cancelled or fails, the dialog closes without calling the
                    // callback.
                    if (isAdded()) {
                        dismiss();
                    }
                }
                break;
            case REQ_CODE_SELECT_IMAGE:

                if (resultCode == Activity.RESULT_OK && data != null) {

                    ArrayList<String> paths = data.getStringArrayListExtra(PickPhotoActivity.RESULT_PHOTO_PATHS);

                    // A missing or empty list does nothing and leaves the dialog shown.
                    if (paths != null && paths.size() > 0) {
                        if (isNeedCrop) {

                            File croppedFile = new File(FileManager.getCroppedImageDir(), AppUtils.md5("" + System.currentTimeMillis()));
                            mCroppedImagePath = croppedFile.getAbsolutePath();

                            // Only the first picked path is cropped, even when several were
                            // returned.
                            Crop.of(Uri.fromFile(new File(paths.get(0))), Uri.fromFile(croppedFile)).asSquare().start(getActivity(), this, REQ_CODE_CROP);

                        } else {
                            if (mCallback != null) {
                                mCallback.onCall(paths);
                            }
                            if (isAdded()) {
                                dismiss();
                            }
                        }
                    }
                } else {
                    if (isAdded()) {
                        dismiss();
                    }
                }
                break;
            case REQ_CODE_CROP: {

                // The cropped image is delivered only if the crop succeeded and the stored output
                // file really exists; the dialog closes in either case.
                if (resultCode == Activity.RESULT_OK
                        && !AppUtils.isEmpty(mCroppedImagePath)
                        && new File(mCroppedImagePath).exists()
                        && mCallback != null) {
                    mCallback.onCall(Arrays.asList(mCroppedImagePath));
                }
                if (isAdded()) {
                    dismiss();
                }
            }

            break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQP_CODE_CAMERA:

                // An empty grantResults array, as happens when the request is interrupted, is
                // handled the same way as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    toCapturePhoto();
                } else {
                    L.e("没有使用相机权限");
                    dismiss();
                }

                break;
            case REQP_CODE_EXTRNAL_STORAGE:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    toSelectImage();
                } else {
                    L.e("没有读取外置存储权限");
                    dismiss();
                }

                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_cancle:
                dismiss();
                break;

            case R.id.btn_local_album:

                // The album needs READ_EXTERNAL_STORAGE. If it is already granted the picker opens
                // at once; otherwise the permission result resumes the flow.
                if (AppUtils.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    toSelectImage();
                } else {
                    AppUtils.requestPermissions(this, REQP_CODE_EXTRNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                }

                break;

            case R.id.btn_capture:

                if (AppUtils.checkSelfPermission(Manifest.permission.CAMERA)) {
                    toCapturePhoto();
                } else {
                    AppUtils.requestPermissions(this, REQP_CODE_CAMERA, Manifest.permission.CAMERA);
                }

                break;
        }
    }
}
