/*
 * Builds a promotion block from a Banner11: a header image, a two-column grid of banners and a
 * footer image, all on a coloured background. createView inflates the layout and stores the child
 * views in fields. setBanner11 then fills those fields, so it must run after createView. Every
 * clickable image and grid cell goes through the inner OnClick, which sends the banner's link to
 * InvokeTTKVOD, or through HappyUtils when the banner has a happy11 value.
 */
package com.lorvinex.taogg.home;

import android.graphics.Color;
import android.net.Uri;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.entity.Banner;
import com.lorvinex.taogg.entity.Banner11;
import com.lorvinex.taogg.imageloader.ImageLoader;
import com.lorvinex.taogg.imageloader.glide.GlideImageConfig;
import com.lorvinex.taogg.utils.AppUtils;
import com.lorvinex.taogg.utils.HappyUtils;
import com.lorvinex.taogg.utils.InvokeControler;
import com.lorvinex.taogg.widget.GridItemDecoration;

public class Banner11Util {
    public Banner11Util(BaseActivity baseActivity)
    {
        this.baseActivity = baseActivity;
    }

    BaseActivity baseActivity;

    View bgLayout;
    ImageView hearImage;
    ImageView bottomImage;
    RecyclerView recyclerView;
    /**
     * Inflates banner_11_layout and caches its child views for setBanner11. It fixes the header
     * and footer heights from the screen width, using integer division before the multiply.
     */
    public View createView()
    {
        View itemView = baseActivity.getLayoutView(R.layout.banner_11_layout);
        hearImage = (ImageView)itemView.findViewById(R.id.hearImage);
        bgLayout = itemView.findViewById(R.id.bgLayout);
        bottomImage = (ImageView)itemView.findViewById(R.id.bottomImage);
        recyclerView = (RecyclerView)itemView.findViewById(R.id.recyclerView);
        int width = baseActivity.getScreenWidth();
        // Header height is width/75*26; for example, width 1080 gives 1080/75 = 14, and 14 × 26 =
        // 364.
        hearImage.getLayoutParams().height=width/75*26;
        // The footer ratio of 71:15 is applied to the width minus 20dp, so the footer is sized
        // against a narrower width than the header.
        bottomImage.getLayoutParams().height=((width- AppUtils.dp2px(baseActivity,20))/71*15);

        return itemView;
    }

    Banner11 banner11;
    /**
     * A null argument is stored, but none of the views are touched, so they keep whatever an
     * earlier call showed.
     */
    public void setBanner11(Banner11 banner11)
    {
        this.banner11 = banner11;


        if(this.banner11!=null)
        {
            // The colour arrives without a leading '#', so one is added before parsing. A bad or
            // missing value only prints a stack trace, so the header, footer and grid are still
            // set up.
            try
            {
                bgLayout.setBackgroundColor(Color.parseColor("#"+banner11.getBg_color()));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // A missing header or footer hides that image with GONE, so it takes no space in the
            // block.
            if(banner11.getHeader()!=null)
            {
                ImageLoader.getInstance().loadImage(hearImage,
                        GlideImageConfig.builder().imageView(hearImage).url(banner11.getHeader().pic_url).build());
                hearImage.setOnClickListener(new OnClick(banner11.getHeader()));
                hearImage.setVisibility(View.VISIBLE);
            }
            else
            {
                hearImage.setVisibility(View.GONE);
            }

            if(banner11.getFooter()!=null)
            {
                ImageLoader.getInstance().loadImage(baseActivity,bottomImage,
                        GlideImageConfig.builder().setCornerRadius(5).imageView(bottomImage).url(banner11.getFooter().pic_url).build());
                bottomImage.setOnClickListener(new OnClick(banner11.getFooter()));
                bottomImage.setVisibility(View.VISIBLE);
            }else
            {
                bottomImage.setVisibility(View.GONE);
            }

            if(banner11.getBody()!=null)
            {
                // The item decoration is added on the first call only, so calling setBanner11
                // again does not stack spacing on the grid.
                recyclerView.setLayoutManager(new GridLayoutManager(baseActivity,2));
                if (recyclerView.getItemDecorationCount() == 0)
                    recyclerView.addItemDecoration(new GridItemDecoration(AppUtils.dp2px(baseActivity,2.5f), false));
                // Each call builds a new adapter over the current body list and binds it to the
                // same RecyclerView.
                Banner11Adapter adapter = new Banner11Adapter(baseActivity,banner11.getBody());
                adapter.bindToRecyclerView(recyclerView);
                adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // The tapped banner is read from the banner11 field at click time by
                        // position, so it follows the most recent setBanner11 call.
                        new OnClick(Banner11Util.this.banner11.getBody().get(position)).onClick(view);
                    }
                });
            }
        }

    }

    /**
     * Holds one Banner and opens its link on click; the header, the footer and every grid cell
     * share this path.
     */
    class OnClick implements View.OnClickListener {
        public OnClick(Banner banner)
        {
            this.banner = banner;
        }
        Banner banner;
        @Override
        public void onClick(View v) {
            if (banner.happy11!=null){
                HappyUtils.getInstance(baseActivity).checkShow(banner.happy11, new HappyUtils.OnClickCallBack() {
                    @Override
                    public void onClick() {
                        Uri uri=Uri.parse(banner.link);
                        InvokeControler.InvokeTTKVOD(baseActivity,uri,false);
                    }
                });
            }else{
                Uri uri=Uri.parse(banner.link);
                InvokeControler.InvokeTTKVOD(baseActivity,uri,false);
            }
        }
    }
}
