/*
 * Pages a home navigation menu in which each element of data is one page's list of HomeNav
 * entries, shown as a five-column grid. instantiateItem builds a new RecyclerView for the page,
 * adds it to the pager and returns that view as the page key. isViewFromObject matches that key by
 * identity, and destroyItem removes it. Tapping an entry opens its link through InvokeControler,
 * first going through HappyUtils.checkShow when the entry has a getHappy11 value. HomeNavAdapter
 * binds each entry's title, icon and optional mark image.
 */
package com.lorvinex.taogg.home;

import android.net.Uri;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.entity.IndexCombine;
import com.lorvinex.taogg.imageloader.ImageLoader;
import com.lorvinex.taogg.imageloader.glide.GlideImageConfig;
import com.lorvinex.taogg.utils.HappyUtils;
import com.lorvinex.taogg.utils.InvokeControler;

import java.util.List;

class MenuPageAdapter extends PagerAdapter {
    private List<List<IndexCombine.HomeNav>> data;

    BaseActivity baseActivity;
    public MenuPageAdapter(BaseActivity baseActivity, List<List<IndexCombine.HomeNav>> data) {
        this.data = data;
        this.baseActivity = baseActivity;
    }

    @Override
    public int getCount() {
        // The page count is the number of inner lists, so two inner lists give two pages whatever
        // their sizes.
        return data.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = createItemView(data.get(position));
        // The page fills the pager in both width and height.
        container.addView(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    public View createItemView(final List<IndexCombine.HomeNav> pageItems){
        baseActivity.debugError("createItemView");
        RecyclerView recyclerView = new RecyclerView(baseActivity);
        HomeNavAdapter adapter = new HomeNavAdapter(baseActivity,pageItems);
        // With five columns, a page of 12 entries lays out as rows of 5, 5 and 2.
        recyclerView.setLayoutManager(new GridLayoutManager(baseActivity,5));
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, final int position) {

                // When getHappy11 is set, the link opens only from the HappyUtils callback, so
                // whether and when it opens is decided there; otherwise it opens at once. position
                // is final so that callback can read it later.
                if(pageItems.get(position).getHappy11() != null){
                    HappyUtils.getInstance(baseActivity).checkShow(
                            pageItems.get(position).getHappy11(),
                            new HappyUtils.OnClickCallBack() {
                                @Override
                                public void onClick() {
                                    InvokeControler.InvokeTTKVOD(baseActivity,
                                            Uri.parse(pageItems.get(position).getLink()),false);
                                }
                            });
                }else{
                    InvokeControler.InvokeTTKVOD(baseActivity,
                            Uri.parse(pageItems.get(position).getLink()),false);
                }
            }
        });
        return recyclerView;
    }

    /**
     * The three-argument constructor accepts any item layout that contains navImage, navTitle and
     * tipImage views; the two-argument one uses item_home_nav_layout.
     */
    public static class HomeNavAdapter extends BaseQuickAdapter<IndexCombine.HomeNav, BaseViewHolder> {
        BaseActivity baseActivity;
        List<IndexCombine.HomeNav> lists;
        public HomeNavAdapter(BaseActivity baseActivity,List<IndexCombine.HomeNav> lists){
            this(baseActivity,lists,R.layout.item_home_nav_layout);
        }
        public HomeNavAdapter(BaseActivity baseActivity,List<IndexCombine.HomeNav> lists,int layoutId) {
            super(layoutId, lists);
            this.baseActivity = baseActivity;
            this.lists = lists;
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, IndexCombine.HomeNav homeNav) {
            ImageView navImage = baseViewHolder.getView(R.id.navImage);
            TextView navTitle = baseViewHolder.getView(R.id.navTitle);
            ImageView tipImage = baseViewHolder.getView(R.id.tipImage);
            // Visibility is set in both branches because rows are recycled: an entry without a
            // mark must hide an image that an earlier entry left visible.
            if(TextUtils.isEmpty(homeNav.getMark_icon())){
                tipImage.setVisibility(View.GONE);
            }else{
                tipImage.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadImage(tipImage,
                        new GlideImageConfig
                                .Builder()
                                .imageView(tipImage)
                                .url(homeNav.getMark_icon()).build());
            }
            navTitle.setText(homeNav.getTitle());
            ImageLoader.getInstance().loadImage(navImage,
                    new GlideImageConfig
                            .Builder()
                            .imageView(navImage)
                            .url(homeNav.getIcon()).build());
        }
    }
}
