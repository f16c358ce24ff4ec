/*
 * Shows a header of claimable entries, each with a countdown and claim button, above a two-column,
 * paged goods grid whose title bar grows more opaque as the grid scrolls. initView wires both
 * adapters and then starts two requests. requestRedPickData fills navList, gives a default click
 * condition to any entry that lacks one, and reorders the list through initList. requestData loads
 * the first goods page, and load-more appends later pages. navList and lists are the same list
 * objects the adapters display, so every update mutates them in place and then notifies the
 * adapter. onDestroy stops the row countdowns before the fragment goes away.
 */
package com.lorvinex.taogg.home;

import android.os.Build;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.Volleyhttp.AbstractHttpRepsonse;
import com.lorvinex.taogg.Volleyhttp.ConfigManage;
import com.lorvinex.taogg.Volleyhttp.GoodsHttpManager;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.detail.GoodsJumpUtil;
import com.lorvinex.taogg.entity.BestChosenGoodsListData;
import com.lorvinex.taogg.entity.GoodsInfo;
import com.lorvinex.taogg.entity.Happy11;
import com.lorvinex.taogg.entity.IndexCombine;
import com.lorvinex.taogg.entity.RedPickData;
import com.lorvinex.taogg.file.RootFile;
import com.lorvinex.taogg.imageloader.ImageLoader;
import com.lorvinex.taogg.imageloader.glide.GlideImageConfig;
import com.lorvinex.taogg.utils.AppUtils;
import com.lorvinex.taogg.utils.ComputingTime;
import com.lorvinex.taogg.utils.RedPickUtils;
import com.lorvinex.taogg.widget.TimeTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RedPickFragment extends BaseMainFragment {

    View headView;
    RecyclerView homeRecyclerView;
    HomeAdapter homeAdapter;
    /**
     * Backing list of homeAdapter: replaced by the first load in requestData and appended to by
     * each load-more response.
     */
    List<GoodsInfo> lists = new ArrayList<>();
    /**
     * Current goods page number; page 1 comes from indexCombine, so the first load-more request
     * asks bestChosenGoodsList for page 2.
     */
    int page = 1;

    LinearLayout imageLayout;

    RecyclerView newRecyclerView;
    NewGuyAdapter newGuyAdapter;

    /**
     * Same list instance that NewGuyAdapter renders; initList sorts it in place, so the adapter
     * only needs notifyDataSetChanged afterwards.
     */
    List<IndexCombine.HomeNav> navList = new ArrayList<>();
    TextView actionTitle;
    View titleBgLayout;
    View btn_go_back_black;
    View goBackBtn;
    //1 显示返回按钮，0 不显示
    int isShowBack;
    /**
     * isShowBack is stored before the view exists and is read later by initView; 1 shows the back
     * buttons and any other value hides them.
     */
    public static RedPickFragment  newInstance(int isShowBack){
        RedPickFragment redPickFragment= new RedPickFragment();
        redPickFragment.isShowBack = isShowBack;
        return redPickFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_guy;
    }

    @Override
    protected void initialize() {

    }

    @Override
    protected void initView() {


        // The status_bar_bg spacer is resized to the status bar height only on API 19 and later;
        // on older versions it keeps its layout height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int height= AppUtils.getStatusBarHeight(baseActivity);
            findViewById(R.id.status_bar_bg).getLayoutParams().height=height;
        }

        // The head layout is inflated on its own and added to homeAdapter as a header, so the
        // entry list scrolls together with the goods grid.
        headView = baseActivity.getLayoutView(R.layout.new_guy_head_layout);

        imageLayout = headView.findViewById(R.id.imageLayout);

        newRecyclerView = headView.findViewById(R.id.newRecyclerView);


        newGuyAdapter = new NewGuyAdapter(baseActivity, navList);
        newRecyclerView.setLayoutManager(new LinearLayoutManager(baseActivity,RecyclerView.VERTICAL, false));
        newGuyAdapter.bindToRecyclerView(newRecyclerView);
        newGuyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {

                // Records the click through RedPickUtils, then re-sorts navList with initList, so
                // the clicked entry's new claim state and position show on refresh.
                RedPickUtils.getInstance(baseActivity).click(navList.get(position));
                initList(navList);
                newGuyAdapter.notifyDataSetChanged();
            }
        });

        homeRecyclerView = (RecyclerView) findViewById(R.id.homeRecyclerView);

        homeAdapter = new HomeAdapter(baseActivity, lists, true, 10);
        homeRecyclerView.setLayoutManager(new GridLayoutManager(baseActivity, 2));
        homeRecyclerView.addItemDecoration(new SpacesItemDecoration(AppUtils.dp2px(baseActivity, 10)));
        homeAdapter.bindToRecyclerView(homeRecyclerView);
        homeAdapter.setLoadMoreView(new AppLoadMoreView());

        // Added after bindToRecyclerView, so the header sits above the grid items and scrolls with
        // them.
        homeAdapter.addHeaderView(headView);

        homeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page number is advanced before the request is sent, so this call always asks
                // for the page after the last one requested.
                page++;
                GoodsHttpManager.getInstance().bestChosenGoodsList(page, 20, new AbstractHttpRepsonse() {
                    @Override
                    public void onSucces(Object response, boolean isCache) {
                        // Called before the status check, so the load-more footer leaves its
                        // loading state whether the response succeeds or reports an error.
                        homeAdapter.loadMoreComplete();
                        BestChosenGoodsListData bestChosenGoodsListData = (BestChosenGoodsListData) response;
                        if (bestChosenGoodsListData.getS() != 1) {
                            showMessage(bestChosenGoodsListData.getErr_str());
                        } else {
                            lists.addAll(bestChosenGoodsListData.getD().getData());
                            homeAdapter.notifyDataSetChanged();
                            // A has_next of 0 ends load-more, so the listener is not fired again
                            // for this list.
                            if (bestChosenGoodsListData.getD().getHas_next() == 0) {
                                homeAdapter.loadMoreEnd();
                            }
                        }
                    }
                });

            }
        }, homeRecyclerView);
        homeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GoodsJumpUtil.goGoodsInfo(baseActivity, lists.get(position));
            }
        });

        titleBgLayout = findViewById(R.id.titleBgLayout);
        actionTitle = (TextView) findViewById(R.id.actionTitle);
        btn_go_back_black = findViewById(R.id.btn_go_back_black);

        goBackBtn = findViewById(R.id.goBackBtn);

        // Both back views follow the same flag: visible only when isShowBack is exactly 1,
        // otherwise removed from layout with GONE.
        if (isShowBack == 1 ){
            btn_go_back_black.setVisibility(View.VISIBLE);
            goBackBtn.setVisibility(View.VISIBLE);
        }else {
            btn_go_back_black.setVisibility(View.GONE);
            goBackBtn.setVisibility(View.GONE);
        }

        homeRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The branch chain maps the scroll distance to a background color and alpha, for
                // example top 250 falls in the up-to-300 band, giving redpick_title_color3 and
                // alpha 0.5; every distance above 400 ends at full opacity.
                int top = GoTopUtil.getScollYDistance(recyclerView);

                if (top <= 20){

                    titleBgLayout.setBackgroundColor(getResources().getColor(R.color.redpick_title_color6));
                    actionTitle.setAlpha(0);
                    btn_go_back_black.setAlpha(0);
                }else if (top <= 100){
                    titleBgLayout.setBackgroundColor(getResources().getColor(R.color.redpick_title_color5));
                    actionTitle.setAlpha(0.1f);
                    btn_go_back_black.setAlpha(0.1f);
                }else if (top <= 200){
                    titleBgLayout.setBackgroundColor(getResources().getColor(R.color.redpick_title_color4));
                    actionTitle.setAlpha(0.3f);
                    btn_go_back_black.setAlpha(0.3f);
                }else if (top <= 300){
                    titleBgLayout.setBackgroundColor(getResources().getColor(R.color.redpick_title_color3));
                    actionTitle.setAlpha(0.5f);
                    btn_go_back_black.setAlpha(0.5f);
                }else if (top <= 350) {
                    titleBgLayout.setBackgroundColor(getResources().getColor(R.color.redpick_title_color2));
                    actionTitle.setAlpha(0.7f);
                    btn_go_back_black.setAlpha(0.7f);
                }else if (top <= 400){
                    titleBgLayout.setBackgroundColor(getResources().getColor(R.color.redpick_title_color1));
                    actionTitle.setAlpha(0.8f);
                    btn_go_back_black.setAlpha(0.8f);
                }else if (top <= 450){
                    titleBgLayout.setBackgroundColor(getResources().getColor(R.color.redpick_title_color));
                    actionTitle.setAlpha(1);
                    btn_go_back_black.setAlpha(1);
                }else if (top > 450 ){
                    titleBgLayout.setBackgroundColor(getResources().getColor(R.color.redpick_title_color));
                    actionTitle.setAlpha(1);
                    btn_go_back_black.setAlpha(1);
                }

            }
        });


        // Both requests are sent together and their responses may arrive in either order, since
        // each one updates a different list and adapter.
        requestRedPickData();
        requestData();
    }

    /**
     * Only a response with s equal to 1 replaces navList; any other status leaves the list
     * unchanged and shows no message. Each entry without a click condition gets one that is keyed
     * by the md5 of its link, with limit 0 and type "everyday", so initList and RedPickUtils never
     * receive a null condition for these entries.
     */
    private void requestRedPickData() {

        ConfigManage.getInstance().getRedPickData(new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                RedPickData redPickData = (RedPickData) response;
                if (redPickData.getS() == 1){
                    navList.clear();
                    navList.addAll(redPickData.d.ad_data);

                    for (IndexCombine.HomeNav navItem : navList) {
                        if (navItem.getClick_condition() ==null){
                            Happy11 happy11 = new Happy11();
                            happy11.key = RootFile.md5(navItem.getLink());
                            Happy11.Condition condition = new Happy11.Condition();
                            condition.limit = 0;
                            condition.type = "everyday";
                            happy11.condition = condition;
                            navItem.setClick_condition(happy11);
                        }
                    }

                    initList(navList);
                    newGuyAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The parameter shadows the field, and the list passed in is sorted in place. For each entry
     * that has a condition and a checkShow result above 0, position becomes the last-click
     * timestamp stored under the key plus the current date; other entries keep whatever position
     * they already had. The sort is ascending by position, so entries with timestamps 100 and 200
     * end up in that order.
     */
    private void initList(List<IndexCombine.HomeNav> navList) {

        for (int i = 0;i <navList.size() ;i++){

            IndexCombine.HomeNav navItem =navList.get(i);
            if (navItem.getClick_condition() != null) {
                int claimState = RedPickUtils.getInstance(baseActivity).checkShow(navItem.getClick_condition());
                if (claimState > 0) {
                    // Appending the current date string to the key makes this lookup per day, so a
                    // click from an earlier day is not found under today's key.
                    int  time = RedPickUtils.getInstance(baseActivity).getLastClickTimestamp(navItem.getClick_condition().key + ComputingTime.getCurDateTime());
                    navItem.setPosition(time);
                }
            }
        }

        Collections.sort(navList, new Comparator<IndexCombine.HomeNav>() {
            @Override
            public int compare(IndexCombine.HomeNav first, IndexCombine.HomeNav second) {
                return first.getPosition()-second.getPosition();
            }
        });


        // Logs the resulting order with each title and position, for debugging only.
        for (IndexCombine.HomeNav navItem:navList) {
            debugError("Collections = "+navItem.getL_title()+"  position = "  + navItem.getPosition());
        }


    }


    /**
     * Stops the TimeTextView of each laid-out header row before the fragment is destroyed, since
     * each bind starts a countdown.
     */
    @Override
    public void onDestroy() {
        if (navList != null) {
            for (int i = 0; i < navList.size(); i++) {
                BaseViewHolder baseViewHolder = (BaseViewHolder) newRecyclerView.findViewHolderForLayoutPosition(i);
                // rows that were never laid out have no timer to stop
                if (baseViewHolder == null) {
                    continue;
                }
                TimeTextView timeText = baseViewHolder.getView(R.id.timeText);
                timeText.stop();
            }
        }

        super.onDestroy();
    }

    /**
     * Loads the first page through indexCombine and replaces lists rather than appending to it; a
     * has_next of 0 here ends load-more before any page beyond the first is requested.
     */
    private void requestData() {

        GoodsHttpManager.getInstance().indexCombine(new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                // Resets the load-more footer first, the same way the load-more callback does,
                // whatever the response status.
                homeAdapter.loadMoreComplete();
                IndexCombine indexCombine = (IndexCombine) response;
                if (indexCombine.getS() != 1) {
                    showMessage(indexCombine.getErr_str());
                } else {

                    if (indexCombine.getD().getBest_chosen_goods_list().getHas_next() == 0) {
                        homeAdapter.loadMoreEnd();
                    }
                        lists.clear();
                        lists.addAll(indexCombine.getD().getBest_chosen_goods_list().getData());
                        homeAdapter.notifyDataSetChanged();

                }
            }
        });
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }

    /**
     * Inner, non-static adapter that keeps the same list reference as navList, so the last-row
     * check in convert sees the sorted list.
     */
    public class NewGuyAdapter extends BaseQuickAdapter<IndexCombine.HomeNav,BaseViewHolder>{

        BaseActivity baseActivity;
        List<IndexCombine.HomeNav> lists;

        public NewGuyAdapter(BaseActivity baseActivity,List<IndexCombine.HomeNav> lists) {
            super(R.layout.item_new_guy_layout,lists);

            this.baseActivity =baseActivity;
            this.lists = lists;
        }

        @Override
        protected void convert(final BaseViewHolder baseViewHolder, final IndexCombine.HomeNav navItem) {
            ImageView imageView = baseViewHolder.getView(R.id.imageView);
            ImageLoader.getInstance().loadImage(baseViewHolder.itemView,new GlideImageConfig.Builder()
                                                .imageView(imageView)
                                                .url(navItem.getIcon()).build());


            baseViewHolder.setText(R.id.nameText,navItem.getL_title());
            baseViewHolder.setText(R.id.desText,navItem.getSummary());

            final TextView buttonText = baseViewHolder.getView(R.id.buttonText);
            final TextView endText = baseViewHolder.getView(R.id.endText);
            final TimeTextView timeText = baseViewHolder.getView(R.id.timeText);
            // The countdown is start_time minus UserFragment.getCurTime(); a positive difference
            // means the entry has not opened yet.
            timeText.setTime(navItem.getStart_time()-UserFragment.getCurTime());
            timeText.setTimeScape(navItem.getStart_time());

            // An end_time of 0 shows the fixed in-progress text; any other value is formatted as a
            // date followed by the end suffix.
            if (navItem.getEnd_time() == 0) {
                timeText.setEndText("红包发放中");
            }else {
                timeText.setEndText(ComputingTime.getInitTime("yyyy.MM.dd HH:mm", navItem.getEnd_time())+" 结束");
            }

            // Entries that have not started get a disabled row and button with the waiting label.
            // When the countdown ends, the listener enables the row and applies the claim-state
            // display.
            if (navItem.getStart_time()-UserFragment.getCurTime()>0 ){
                baseViewHolder.itemView.setEnabled(false);
                buttonText.setEnabled(false);
                buttonText.setText("等待开抢");
            }else {
                baseViewHolder.itemView.setEnabled(true);
                initRedText(buttonText,timeText,endText,navItem);
            }

            // The countdown is started on every bind, for started and not-started entries alike,
            // which is why onDestroy stops each row's timer.
            timeText.start();
            timeText.setOnTimeEndListener(new TimeTextView.OnTimeEndListener() {
                @Override
                public void onTimeEnd() {
                    baseViewHolder.itemView.setEnabled(true);
                    initRedText(buttonText,timeText,endText,navItem);
                }
            });

            // NewGuyAdapter has no header, so the adapter position equals the list index, and the
            // last entry hides its divider line.
            if (baseViewHolder.getAdapterPosition() == lists.size()-1) {
                baseViewHolder.getView(R.id.lineView).setVisibility(View.GONE);
            }else {
                baseViewHolder.getView(R.id.lineView).setVisibility(View.VISIBLE);
            }


        }

        /**
         * Maps checkShow to the button. States 0 and 1 keep the button enabled with the countdown
         * shown, while state 2 disables it and shows endText instead. Any other value leaves these
         * views as the previous bind left them, since rows are recycled.
         */
        private void initRedText(TextView buttonText, TimeTextView timeText,TextView endText,IndexCombine.HomeNav navItem) {
            int claimState= RedPickUtils.getInstance(baseActivity).checkShow(navItem.getClick_condition());
            if (claimState == 0){
                buttonText.setText("立即领取");
                buttonText.setEnabled(true);
                timeText.setVisibility(View.VISIBLE);
                endText.setVisibility(View.GONE);
            }else if (claimState == 1){
                buttonText.setText("今日已领");
                buttonText.setEnabled(true);
                timeText.setVisibility(View.VISIBLE);
                endText.setVisibility(View.GONE);
            }else if (claimState == 2) {
                buttonText.setText("已领取");
                buttonText.setEnabled(false);
                timeText.setVisibility(View.GONE);
                endText.setVisibility(View.VISIBLE);
            }
        }
    }

}
