/*
 * Shows one paged list of fans, of the kind picked by the type given to newInstance, with state
 * tabs and a drop-down filter menu above it. initView binds the views, the adapter and the click
 * listeners, then loads page 1. Each tab or menu choice resets page to 1 and calls requestEmit,
 * which sends the request and, in its callback, replaces or appends rows in the list the fragment
 * shares with FansListAdapter. It then refreshes the counters and switches between the list and
 * the empty view. For TYPE_MY, the fixed data of each first page is handed to
 * OnRequestDataListener.
 */
package com.lorvinex.taogg.invite;

import android.net.Uri;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.Volleyhttp.AbstractHttpRepsonse;
import com.lorvinex.taogg.Volleyhttp.UserHttpManager;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.entity.FansListData;
import com.lorvinex.taogg.entity.UserInfo;
import com.lorvinex.taogg.home.BaseMainFragment;
import com.lorvinex.taogg.imageloader.ImageLoader;
import com.lorvinex.taogg.imageloader.glide.GlideImageConfig;
import com.lorvinex.taogg.utils.InvokeControler;

import java.util.ArrayList;
import java.util.List;

public class FansListFragment extends BaseMainFragment {
    LinearLayout menuLayout;
    View emptyView;
    RecyclerView recyclerView;
    View screenBtn;
    ViewGroup screenMenuLayout;
    View listLayout;
    TextView recommText;
    TextView allNumText;
    TextView yxNumText;
    TextView screenText;
    TextView desNumText;
    FansListAdapter adapter;
    /**
     * The adapter is built on this same list instance, so clearing or adding here changes the
     * adapter's rows directly; notifyDataSetChanged then redraws them.
     */
    List<UserInfo> lists = new ArrayList<>();
    /**
     * The two kinds of list; any other value makes requestEmit send no request at all.
     */
    public static final int TYPE_MY = 1;
    public static final int TYPE_RECOMM = 2;
    int type;
    /**
     * One-based number of the page last requested: 1 means replace the list, a higher number means
     * append to it.
     */
    int page = 1;
    /**
     * Indexed by tab position: tab 0 gets -1, tab 1 gets 1 and tab 2 gets 0. The clicked tab's
     * value becomes state.
     */
    int[] states = {-1, 1, 0};

    /**
     * Must be set before the first page of a TYPE_MY list arrives, or that page's fixed data is
     * not delivered.
     */
    public void setOnRequestDataListener(OnRequestDataListener onRequestDataListener) {
        this.onRequestDataListener = onRequestDataListener;
    }

    OnRequestDataListener onRequestDataListener;

    /**
     * type is stored on the instance and read in initView and requestEmit, so it must be one of
     * the TYPE_ constants.
     */
    public static FansListFragment newInstance(int type) {//推荐粉丝、直邀粉丝
        FansListFragment fragment = new FansListFragment();
        fragment.type = type;
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_fans_list;
    }

    @Override
    protected void initialize() {

    }

    String order;
    int is_actived;
    String[] orders = new String[]{"month_fee", "regtime", "today_fee"};
    /**
     * -1 is the starting tab value; the adapter hides the activation label while state is -1.
     */
    int state = -1;

    @Override
    protected void initView() {
        emptyView = findViewById(R.id.emptyView);
        screenBtn = findViewById(R.id.screenBtn);
        listLayout = findViewById(R.id.listLayout);
        menuLayout = (LinearLayout) findViewById(R.id.menuLayout);
        screenMenuLayout = (ViewGroup) findViewById(R.id.screenMenuLayout);
        recommText = (TextView) findViewById(R.id.recommText);
        allNumText = (TextView) findViewById(R.id.allNumText);
        yxNumText = (TextView) findViewById(R.id.yxNumText);
        screenText = (TextView) findViewById(R.id.screenText);
        desNumText = (TextView) findViewById(R.id.desNumText);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false));
        // type is passed at construction, so it must be set before initView runs.
        adapter = new FansListAdapter(baseActivity, lists, type);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Advances the page before the call; success appends the new rows. Failure rolls
                // the page back, so the next load-more asks for the same page again.
                page++;
                requestEmit();
            }
        }, recyclerView);
        // Only the TYPE_MY list turns the adapter's phone flag on.
        if (type == TYPE_MY) {
            adapter.setShowPhone(true);
        }
        View goInvite = findViewById(R.id.goInvite);
        goInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the invite share page through InvokeControler with a fixed app-scheme URI.
                InvokeControler.InvokeTTKVOD(baseActivity, Uri.parse("appscheme://app.example?res=user&page=invite_share"), false);
            }
        });
        screenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The filter button only toggles the drop-down; picking an item in it also hides
                // it.
                if (screenMenuLayout.getVisibility() == View.VISIBLE) {
                    screenMenuLayout.setVisibility(View.GONE);
                } else {
                    screenMenuLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // Each tab keeps its state value in its view tag, so the shared listener can read it back
        // from whichever view was clicked.
        for (int i = 0; i < menuLayout.getChildCount(); i++) {
            menuLayout.getChildAt(i).setTag(states[i]);
            menuLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (int j = 0; j < menuLayout.getChildCount(); j++) {
                        TextView tabText = (TextView) menuLayout.getChildAt(j);
                        tabText.setTextColor(getResources().getColor(R.color.text_shallow_content_666));
                    }
                    TextView textView = (TextView) view;
                    textView.setTextColor(getResources().getColor(R.color.colorAccent));
                    // The tag must be an Integer, since it is unboxed here. Changing tabs always
                    // restarts at page 1, so the old rows are cleared when the result arrives.
                    state = (int) textView.getTag();
                    page = 1;
                    requestEmit();
                }
            });
        }
        // Menu items are tagged with their own index, which is read back into is_actived on a
        // click.
        for (int i = 0; i < screenMenuLayout.getChildCount(); i++) {
            screenMenuLayout.getChildAt(i).setTag(i);
            screenMenuLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (int j = 0; j < screenMenuLayout.getChildCount(); j++) {
                        TextView itemText = (TextView) screenMenuLayout.getChildAt(j);
                        itemText.setTextColor(getResources().getColor(R.color.text_deep_content));
                    }
                    TextView textView = (TextView) view;
                    textView.setTextColor(getResources().getColor(R.color.colorAccent));
                    is_actived = (int) view.getTag();
                    screenMenuLayout.setVisibility(View.GONE);
                    // Item 0 puts the button back to its default label; any other item shows its
                    // own text on the button.
                    if (is_actived == 0) {
                        screenText.setText("筛选");
                    } else {
                        screenText.setText(textView.getText().toString());
                    }
                    page = 1;
                    requestEmit();
                }
            });
        }
        requestEmit();
    }

    /**
     * Sends one request for the current page and state, and routes the result through the
     * callbacks below. The tabs stay disabled until one of these three callbacks runs, so a tab
     * cannot start a second request while one is pending.
     */
    private void requestEmit() {
        for (int i = 0; i < menuLayout.getChildCount(); i++) {
            menuLayout.getChildAt(i).setEnabled(false);
        }
        // The adapter takes the new state before the data arrives, so rows drawn from here on show
        // or hide the activation label to match.
        adapter.setState(state);
        AbstractHttpRepsonse abstractHttpRepsonse = new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object data, boolean isCache) {
                for (int i = 0; i < menuLayout.getChildCount(); i++) {
                    menuLayout.getChildAt(i).setEnabled(true);
                }
                // Called first so the load-more footer is released whatever the response holds.
                adapter.loadMoreComplete();
                FansListData fansListData = (FansListData) data;
                // Only a response with s equal to 1 touches the list; any other value shows
                // err_str, keeps the rows already loaded and takes a load-more page back.
                if (fansListData.getS() != 1) {
                    if (page > 1) page--;
                    showMessage(fansListData.getErr_str());
                } else {
                    // A first page replaces the old rows; later pages keep them and append.
                    if (page == 1) {
                        lists.clear();
                    }
                    // Only the first page of a TYPE_MY list forwards fixed_data, so paging does
                    // not notify the listener again.
                    if (type == TYPE_MY && page == 1 && onRequestDataListener != null) {
                        onRequestDataListener.onRequestData(fansListData.d.fixed_data);
                    }
                    // recommText was set GONE before the request, so these labels change its text
                    // but not its visibility.
                    if (type == TYPE_RECOMM) {
                        recommText.setText("推荐粉丝：" + fansListData.d.num);
                    } else {
                        recommText.setText("直邀粉丝：" + fansListData.d.num);
                    }
                    allNumText.setText(fansListData.d.current_num + "");
                    yxNumText.setText(fansListData.d.active_fans_num + "");
                    // An empty or null page ends paging. The empty view shows only if no rows were
                    // kept from earlier pages.
                    if (fansListData.d.data == null || fansListData.d.data.size() == 0) {//没有更多数据了
                        adapter.loadMoreEnd();
                        if (lists.size() == 0) {
                            listLayout.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            listLayout.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        }
                    } else {
                        // A short page is taken as the last one. For example, 7 rows on page 3
                        // stop further load-more calls, yet those 7 rows are still appended.
                        if (fansListData.d.data.size() < 10) {
                            adapter.loadMoreEnd();
                        }
                        lists.addAll(fansListData.d.data);
                        adapter.notifyDataSetChanged();
                        if (lists.size() == 0) {
                            listLayout.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            listLayout.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                }

            }

            @Override
            public void onError(String error) {
                // Base handling runs first. The tabs are then re-enabled and a load-more page is
                // taken back, e.g. a failed page 4 leaves page at 3. A failed page 1 stays at 1.
                super.onError(error);
                for (int i = 0; i < menuLayout.getChildCount(); i++) {
                    menuLayout.getChildAt(i).setEnabled(true);
                }
                if (page > 1) page--;
                adapter.loadMoreComplete();
            }

            @Override
            public void onNetDisconnect() {
                // Same recovery as onError: tabs re-enabled, page rolled back, load-more footer
                // released.
                super.onNetDisconnect();
                for (int i = 0; i < menuLayout.getChildCount(); i++) {
                    menuLayout.getChildAt(i).setEnabled(true);
                }
                if (page > 1) page--;
                adapter.loadMoreComplete();
            }
        };
        // TYPE_MY uses the direct-fans call; TYPE_RECOMM uses the recommended-fans call with a
        // leading 0. Both pass the current page, order and state.
        if (type == TYPE_MY) {
            recommText.setVisibility(View.GONE);
            UserHttpManager.getInstance().directFansList(page, order, "", state, abstractHttpRepsonse);
        } else if (type == TYPE_RECOMM) {
            recommText.setVisibility(View.GONE);
            UserHttpManager.getInstance().recommFansList(0, page, order, "", state, abstractHttpRepsonse);
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {

    }

    /**
     * Binds one UserInfo per row. state decides whether the activation label is shown.
     */
    public static class FansListAdapter extends BaseQuickAdapter<UserInfo, BaseViewHolder> {
        BaseActivity baseActivity;
        List<UserInfo> lists;
        int type;
        boolean isShowPhone;
        String order = "";
        int state;

        public FansListAdapter(BaseActivity baseActivity, List<UserInfo> lists, int type) {
            super(R.layout.item_fans_layout, lists);
            this.baseActivity = baseActivity;
            this.lists = lists;
            this.type = type;
        }

        public void setOrder(String order) {
            this.order = order;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setShowPhone(boolean showPhone) {
            isShowPhone = showPhone;
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, UserInfo userInfo) {
            View lineView = baseViewHolder.getView(R.id.lineView);
            if (baseViewHolder.getAdapterPosition() == lists.size() - 1) {
                lineView.setVisibility(View.GONE);
            } else {
                lineView.setVisibility(View.VISIBLE);
            }
            ImageView userHeadImage = baseViewHolder.getView(R.id.userHeadImage);
            // An empty avatar URL uses the default icon directly. Otherwise the image is loaded
            // with the same icon as placeholder and as error image.
            if (TextUtils.isEmpty(userInfo.getAvatar())) {
                userHeadImage.setImageResource(R.drawable.user_empty_icon);
            } else {
                ImageLoader.getInstance().loadImage(baseViewHolder.itemView, new GlideImageConfig.Builder().imageView(userHeadImage)
                        .errorPic(R.drawable.user_empty_icon)
                        .placeholder(R.drawable.user_empty_icon)
                        .url(userInfo.getAvatar()).build());
            }
            baseViewHolder.setText(R.id.userName, userInfo.getNickname());


            TextView phoneText = (TextView) baseViewHolder.getView(R.id.phoneText);
            TextView stateText = (TextView) baseViewHolder.getView(R.id.stateText);
            // phoneText shows the user's level, prefixed with LV.
            phoneText.setText("LV." + userInfo.getLevel());
            // With state -1 the label is hidden. Otherwise, a user state of 1 or 0 sets its text
            // to activated or not activated.
            if (state == -1) {
                stateText.setVisibility(View.GONE);
            } else {
                stateText.setVisibility(View.VISIBLE);
                if (userInfo.getState() == 1) {
                    stateText.setText("已激活");
                } else if (userInfo.getState() == 0) {
                    stateText.setText("未激活");
                }
            }

        }
    }

    /**
     * Receives the fixed summary of the first page of a TYPE_MY list.
     */
    public interface OnRequestDataListener {
        void onRequestData(FansListData.FixedData fixedData);
    }
}
