/*
 * Shows the paged reviews of one goods item. initView reads the id, binds CommentAdapter over the
 * shared lists and requests page 1; each load-more request raises page and calls requestEmit
 * again. The callback checks status s, then either ends paging on an empty page or puts the page
 * into lists, and shows the empty view while lists has no rows.
 */
package com.lorvinex.taogg.detail;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.Volleyhttp.AbstractHttpRepsonse;
import com.lorvinex.taogg.Volleyhttp.GoodsHttpManager;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.app.base.BaseTitleActivity;
import com.lorvinex.taogg.entity.CommentData;
import com.lorvinex.taogg.imageloader.ImageLoader;
import com.lorvinex.taogg.imageloader.glide.GlideImageConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 宝贝评价: the reviews of the goods given by EXTRA_ID (goods/getTbRateList, through the parse page
 * when it is up), paged.
 */
public class CommentActivity extends BaseTitleActivity {

    /**
     * Read with getLongExtra, so the caller must put a long; an int extra would read as the
     * default 0.
     */
    public static final String EXTRA_ID = "extraId";
    /**
     * Rate type for every review.
     */
    private static final int RATE_TYPE_ALL = 0;

    long id;
    /**
     * Page to request next; the callback treats 1 as a fresh list and any later page as an append.
     */
    int page = 1;
    TextView countText;
    View emptyView;
    CommentAdapter adapter;
    /**
     * The adapter holds this same list, so the callback edits it in place and then notifies the
     * adapter.
     */
    List<CommentData.CommentInfo> lists = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment;
    }

    @Override
    protected void initView() {
        super.initView();
        setActionTitle("宝贝评价");
        id = getIntent().getLongExtra(EXTRA_ID, 0);
        countText = findViewById(R.id.countText);
        emptyView = findViewById(R.id.emptyView);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(that, LinearLayoutManager.VERTICAL, false));
        adapter = new CommentAdapter(that, lists);
        adapter.bindToRecyclerView(recyclerView);
        // Runs when the list is scrolled to its end; page is raised before the request, so the
        // callback sees the page it answers.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                requestEmit();
            }
        }, recyclerView);
        requestEmit();
    }

    private void requestEmit() {
        GoodsHttpManager.getInstance().getCommRequest(that, id, page, RATE_TYPE_ALL, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                // Clears the loading footer on every answer, an error status included, before
                // anything else is checked.
                adapter.loadMoreComplete();
                CommentData data = (CommentData) response;
                if (data.getS() != 1) {
                    // On a failed status the list, count and empty view stay as they were.
                    showMsg(data.getErr_str());
                    return;
                }
                // A missing or empty page ends paging with the no-more footer and leaves the count
                // text untouched.
                if (data.getD() == null || data.getD().rate_list == null || data.getD().rate_list.size() == 0) {
                    adapter.loadMoreEnd();
                } else {
                    countText.setText("全部评价(" + data.getD().all_count + ")");
                    // Page 1 replaces and later pages append: 10 rows on page 1 then 10 on page 2
                    // give 20 rows.
                    if (page == 1) lists.clear();
                    lists.addAll(data.getD().rate_list);
                    adapter.notifyDataSetChanged();
                }
                // Checked on each successful status, so an empty first page shows the empty view.
                emptyView.setVisibility(lists.size() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * One review: avatar, nick, date, the bought sku, the text and any follow-up.
     */
    static class CommentAdapter extends BaseQuickAdapter<CommentData.CommentInfo, BaseViewHolder> {
        BaseActivity baseActivity;

        CommentAdapter(BaseActivity baseActivity, List<CommentData.CommentInfo> data) {
            super(R.layout.activity_comment_item, data);
            this.baseActivity = baseActivity;
        }

        @Override
        protected void convert(BaseViewHolder helper, CommentData.CommentInfo item) {
            ImageView avatar = helper.getView(R.id.avatarImage);
            ImageLoader.getInstance().loadImage(baseActivity, avatar,
                    GlideImageConfig.builder().imageView(avatar).url(item.user_head_pic).build());
            helper.setText(R.id.nickText, item.user_nick);
            helper.setText(R.id.dateText, item.feedback_date);
            helper.setText(R.id.contentText, item.feedback);
            StringBuilder sku = new StringBuilder();
            if (item.sku_map != null) {
                // Each pair is written as name：value plus two spaces, e.g. color：red  size：L  ;
                // with no pairs the row is gone.
                for (CommentData.SkuMap skuMap : item.sku_map) {
                    sku.append(skuMap.sku_name).append("：").append(skuMap.sku_value).append("  ");
                }
            }
            helper.setText(R.id.skuText, sku.toString());
            helper.setGone(R.id.skuText, sku.length() > 0);
            // A follow-up shows only when it has text; its line is interval_day, 天后追评： and the
            // text, e.g. 3天后追评：…
            boolean hasAppend = item.appended_feed != null && !TextUtils.isEmpty(item.appended_feed.feedback);
            helper.setGone(R.id.appendText, hasAppend);
            if (hasAppend) {
                helper.setText(R.id.appendText, item.appended_feed.interval_day + "天后追评：" + item.appended_feed.feedback);
            }
        }
    }
}
