/*
 * Searches the user's fans by a typed keyword, in one of two lists chosen by tabs: direct fans or
 * recommended fans. A search runs when the keyboard's send action or Enter is pressed, and again
 * when a tab is clicked while the box holds text. Each search resets `page` to 1, so its callback
 * replaces the shown list rather than appending. `type` is the state shared by the tab listener
 * and requestEmit, and it picks both the endpoint and whether phone numbers are shown. An empty
 * view is shown in place of the list when a search returns no rows.
 */
package com.lorvinex.taogg.invite;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.lorvinex.taogg.R;
import com.lorvinex.taogg.Volleyhttp.AbstractHttpRepsonse;
import com.lorvinex.taogg.Volleyhttp.UserHttpManager;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.entity.FansListData;
import com.lorvinex.taogg.entity.UserInfo;
import com.lorvinex.taogg.widget.SearchEditText;

import java.util.ArrayList;
import java.util.List;

public class SearchFansActivity extends BaseActivity {

    private SearchEditText mSearchInputView;
    View emptyView;
    View btn_cancle;

    RecyclerView recyclerView;
    FansListFragment.FansListAdapter adapter;
    List<UserInfo> lists = new ArrayList<>();
    /**
     * `type` starts on the direct-fans list, matching the tab underline the layout shows at start.
     */
    int page = 1, type = FansListFragment.TYPE_MY;//1我的粉丝，2推荐粉丝

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_fans;
    }

    @Override
    protected boolean isShowToolBar() {
        return false;
    }

    @Override
    public int getStatusBarColor() {
        return R.color.colorAccent;
    }

    @Override
    protected void initView() {
        setDarkStatusBar();
        mSearchInputView = (SearchEditText) findViewById(R.id.et_search);
        emptyView = findViewById(R.id.emptyView);
        btn_cancle = findViewById(R.id.btn_cancle);


        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(that, LinearLayoutManager.VERTICAL, false));
        // The adapter is built with the starting `type` only. Later tab switches change `type` and
        // call setShowPhone, but they do not rebuild the adapter.
        adapter = new FansListFragment.FansListAdapter(that, lists, type);
        adapter.bindToRecyclerView(recyclerView);

        initTypeTabs();

        mSearchInputView.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        mSearchInputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The event can be null when the action comes from the soft keyboard, hence the
                // null check before reading the key code. Returning false leaves the action
                // unconsumed, so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    requestEmit(mSearchInputView.getText().trim());
                }
                return false;
            }
        });
        mSearchInputView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchInputView.setFocusable(true);
            }
        });
        // After 100 ms on the input view's queue, focus moves to the inner input and the soft
        // keyboard is opened. getSystemService may return null, so the keyboard call is guarded.
        mSearchInputView.getInputView().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSearchInputView.getInputView().requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(mSearchInputView.getInputView(), 0);
                }
            }
        }, 100);

        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void requestEmit(String key) {
        // Resetting here makes the `page == 1` check in the callback true for every search, so
        // results from the previous keyword or tab are cleared first.
        page = 1;
        AbstractHttpRepsonse repsonse = new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object data, boolean isCache) {
                adapter.loadMoreComplete();
                FansListData listData = (FansListData) data;
                if (listData.getS() != 1) {
                    showMessage(listData.getErr_str());
                } else {
                    if (page == 1) {
                        lists.clear();
                    }
                    // The list has already been cleared at this point, so notifyDataSetChanged is
                    // needed to remove the old rows from screen before the empty view is shown.
                    if (listData.d.data == null || listData.d.data.size() == 0) {
                        adapter.notifyDataSetChanged();
                        adapter.loadMoreEnd();
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        // Fewer than 10 rows marks the end of the results, the same threshold the
                        // recommended-fans list uses.
                        if (listData.d.data.size() < 10) {
                            adapter.loadMoreEnd();
                        }
                        emptyView.setVisibility(View.GONE);
                        lists.addAll(listData.d.data);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        };
        // The direct list shows phone numbers and the recommended list hides them. The recommended
        // call passes 0 where the recommended-fans screen passes a user id. If `type` matches
        // neither constant, no request is sent.
        if (type == FansListFragment.TYPE_MY) {
            adapter.setShowPhone(true);
            UserHttpManager.getInstance().directFansList(page, "", key, 0, repsonse);
        } else if (type == FansListFragment.TYPE_RECOMM) {
            adapter.setShowPhone(false);
            UserHttpManager.getInstance().recommFansList(0, page, "", key, 0, repsonse);
        }
    }

    /**
     * Binds the tab views declared at the bottom of the class. It runs from initView, before any
     * tab can be clicked, so the listener never sees them null.
     */
    private void initTypeTabs() {
        myLayout = findViewById(R.id.myLayout);
        recommLayout = findViewById(R.id.recommLayout);

        myLine = findViewById(R.id.myLine);
        recommLine = findViewById(R.id.recommLine);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both underlines are hidden first and then only the clicked tab's is shown, so
                // exactly one is visible after a click on either tab.
                myLine.setVisibility(View.INVISIBLE);
                recommLine.setVisibility(View.INVISIBLE);
                switch (view.getId()) {
                    case R.id.myLayout:
                        myLine.setVisibility(View.VISIBLE);
                        type = FansListFragment.TYPE_MY;
                        break;
                    case R.id.recommLayout:
                        recommLine.setVisibility(View.VISIBLE);
                        type = FansListFragment.TYPE_RECOMM;
                        break;
                }
                String keys = mSearchInputView.getText().trim();
                // With an empty box the tab and `type` still change, but the rows from the
                // previous tab stay on screen until the next search.
                if (!TextUtils.isEmpty(keys)) {
                    requestEmit(keys);
                }
            }
        };
        myLayout.setOnClickListener(listener);
        recommLayout.setOnClickListener(listener);
    }

    View myLayout, recommLayout;
    View myLine, recommLine;
}
