// Small working replacement of android-crop's Crop (the served aar takes the old support Fragment): builds the crop request and starts CropImageActivity for a result.
package com.soundcloud.android.crop;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

public class Crop {
    static final String EXTRA_ASPECT_X = "aspect_x";
    static final String EXTRA_ASPECT_Y = "aspect_y";

    private final Intent cropIntent;

    private Crop(Uri source, Uri destination) {
        cropIntent = new Intent();
        cropIntent.setData(source);
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
    }

    /**
     * A request to crop the image at source and write the result to destination.
     */
    public static Crop of(Uri source, Uri destination) {
        return new Crop(source, destination);
    }

    /**
     * Crops to a square.
     */
    public Crop asSquare() {
        cropIntent.putExtra(EXTRA_ASPECT_X, 1);
        cropIntent.putExtra(EXTRA_ASPECT_Y, 1);
        return this;
    }

    /**
     * Starts CropImageActivity; its result (RESULT_OK with the output Uri as
     * MediaStore.EXTRA_OUTPUT once the image is written) comes back to fragment's
     * onActivityResult under requestCode.
     */
    public void start(Context context, Fragment fragment, int requestCode) {
        cropIntent.setClass(context, CropImageActivity.class);
        fragment.startActivityForResult(cropIntent, requestCode);
    }
}
