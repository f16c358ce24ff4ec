/*
 * Binds a list of home nav entries to a ViewPager as an image carousel and drives its auto-advance
 * with a main-looper Handler. initAdViewPager replaces any earlier binding and cancels the pending
 * scroll before it starts a new one. The runnable reposts itself each time it runs, so one post
 * keeps the pager scrolling until onDestory removes it or the adapter has fewer than two pages.
 * Call onDestory when the host goes away, so the pending callback and the pager reference are
 * dropped.
 */
package com.lorvinex.taogg.app;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.core.adapters.BasePageAdapter;
import com.lorvinex.taogg.entity.IndexCombine;
import com.lorvinex.taogg.imageloader.ImageLoader;
import com.lorvinex.taogg.imageloader.glide.GlideImageConfig;
import com.lorvinex.taogg.utils.HappyUtils;
import com.lorvinex.taogg.utils.InvokeControler;

import java.util.List;

/**
 * 广告位轮播：每个广告一页，点击打开其链接，多于一页时每4秒自动翻页
 */
public class AdConfig {

    private static final long SCROLL_INTERVAL = 4000;

    /**
     * The main looper makes setCurrentItem run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ViewPager mViewPager;

    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (mViewPager != null && mViewPager.getAdapter() != null
                    && mViewPager.getAdapter().getCount() > 1) {
                // Wraps back to the first page: with 3 pages the order is 0, 1, 2, 0.
                int next = (mViewPager.getCurrentItem() + 1) % mViewPager.getAdapter().getCount();
                mViewPager.setCurrentItem(next);
                // Reposted only while there is more than one page. Otherwise the loop ends here
                // and does not restart until the next initAdViewPager call.
                mHandler.postDelayed(this, SCROLL_INTERVAL);
            }
        }
    };

    /**
     * A null or empty list hides the pager.
     */
    public void initAdViewPager(final BaseActivity baseActivity, List<IndexCombine.HomeNav> ads, ViewPager viewPager) {
        // Cancelling first means repeated init calls never leave two scroll loops running.
        mHandler.removeCallbacks(mScrollRunnable);
        // Stored even when null, so an old pager is released and the runnable's null check stops
        // it.
        mViewPager = viewPager;
        if (viewPager == null) {
            return;
        }
        if (ads == null || ads.isEmpty()) {
            viewPager.setVisibility(View.GONE);
            return;
        }
        viewPager.setVisibility(View.VISIBLE);
        viewPager.setAdapter(new BasePageAdapter<IndexCombine.HomeNav>(ads) {
            @Override
            public View createItemView(final IndexCombine.HomeNav item) {
                ImageView imageView = new ImageView(baseActivity);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // The image goes through the app's ImageLoader with a Glide config and corner
                // radius 5.
                ImageLoader.getInstance().loadImage(baseActivity, imageView, GlideImageConfig.builder().setCornerRadius(5).imageView(imageView).url(item.getIcon()).build());
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // HappyUtils.checkShow may show the ad's happy11 pop-up first; the link
                        // opens from its callback (at once when there is none).
                        HappyUtils.getInstance(baseActivity).checkShow(item.getHappy11(), new HappyUtils.OnClickCallBack() {
                            @Override
                            public void onClick() {
                                InvokeControler.InvokeTTKVOD(baseActivity, Uri.parse(item.getLink()), false);
                            }
                        });
                    }
                });
                return imageView;
            }
        });
        // A single page gets no auto-scroll.
        if (ads.size() > 1) {
            mHandler.postDelayed(mScrollRunnable, SCROLL_INTERVAL);
        }
    }

    public void onDestory() {
        mHandler.removeCallbacks(mScrollRunnable);
        mViewPager = null;
    }
}
