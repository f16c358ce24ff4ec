/*
 * Shows images in a ViewPager, one full-screen ImageView per item loaded with Glide, with a page
 * counter text. The list comes as a string ArrayList extra and the start page as an int extra.
 * Without the list the activity closes at once, and tapping any image also finishes it.
 */
package com.lorvinex.taogg.widget.images;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.core.adapters.BasePageAdapter;

import java.util.ArrayList;

/**
 * Full-screen pager of images (urls or local paths) from EXTRA_IMAGES, opened at
 * EXTRA_SHOW_POSITION; a tap closes it.
 */
public class ImageGalleryActivity extends BaseActivity {

    public static final String EXTRA_IMAGES = "images";
    public static final String EXTRA_SHOW_POSITION = "show_position";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_gallery;
    }

    @Override
    protected boolean isShowToolBar() {
        return false;
    }

    @Override
    public int getStatusBarColor() {
        return android.R.color.black;
    }

    @Override
    protected void initView() {
        final ArrayList<String> images = getIntent().getStringArrayListExtra(EXTRA_IMAGES);
        if (images == null) {
            finish();
            return;
        }
        final TextView indexText = findViewById(R.id.indexText);
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new BasePageAdapter<String>(images) {
            @Override
            public View createItemView(String item) {
                // Each page is built in code: a black background with FIT_CENTER shows the whole
                // image, letterboxed.
                ImageView imageView = new ImageView(that);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setBackgroundColor(Color.BLACK);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                Glide.with(that).load(item).into(imageView);
                return imageView;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The counter shows 1-based positions, so page 0 of 5 reads 1/5.
                indexText.setText((position + 1) + "/" + images.size());
            }
        });
        // setCurrentItem on the page that is already current does not call onPageSelected, so the
        // counter is set by hand for the start page; a start of 2 shows 3/N.
        int position = getIntent().getIntExtra(EXTRA_SHOW_POSITION, 0);
        indexText.setText((position + 1) + "/" + images.size());
        viewPager.setCurrentItem(position);
    }
}
