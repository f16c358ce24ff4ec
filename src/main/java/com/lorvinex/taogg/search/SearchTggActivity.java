/*
 * Runs a search screen with one text input, live suggestions, stored search history, hot keywords,
 * four platform tabs and a result area. Every way of starting a search (picking a suggestion,
 * tapping a history or hot item, pressing Send or Enter, or switching tabs while the input has
 * text) goes through showSearchResult. showSearchResult records the keyword and puts a new
 * SearchInfoFragment, built from the keyword, ext and the current platform, into the result
 * container. Each text change asks SearchRequest.suggest for suggestions, except one change right
 * after isCanRequeest has been cleared. Intent extras can preset the keyword, ext and starting
 * platform, and a preset keyword starts a search at once.
 */
package com.lorvinex.taogg.search;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.Volleyhttp.AbstractHttpRepsonse;
import com.lorvinex.taogg.app.AppConfig;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.core.activities.HtmlWebActivity;
import com.lorvinex.taogg.entity.SearchData;
import com.lorvinex.taogg.utils.AppUtils;
import com.lorvinex.taogg.widget.SearchEditText;
import com.lorvinex.taogg.widget.dialog.TextDialog;

import java.util.ArrayList;
import java.util.List;

public class SearchTggActivity extends BaseActivity {
    private SearchEditText mSearchInputView;
    RecyclerView recyclerView;
    SearchNameAdapter searchNameAdapter;
    /**
     * Backs the suggestion adapter. Responses clear and refill this same list, so the adapter
     * keeps seeing the same reference and only needs notifyDataSetChanged.
     */
    List<String> searchList = new ArrayList<>();

    ScrollView scrollView;
    View content_containter;
    View btn_cancle, backBtn;
    View clearHisBtn;
    View hisParentLayout;
    TextView sqTitleText;
    View sqLayout;
    ViewGroup searchHisLayout;
    ViewGroup searchHotLayout;
    /**
     * False while the guide layout is shown. Each tap on sqTitleText flips it.
     */
    boolean isHideSq;
    public static final String EXTRA_KEYWORDS = "extraKeywords";
    public static final String EXTRA_EXT = "extraExt";
    public static final String EXTRA_PT = "extraPt";
    /**
     * Read once from the intent in initView. ext is passed only to the first search; later
     * searches pass "".
     */
    String keywords, ext;


    /**
     * Tab containers and their indicator lines. The shared tab listener keeps exactly one line
     * visible.
     */
    View pddLayout, jdLayout, tbLayout, tmLayout;
    View pddLine, jdLine, tbLine, tmLine;
    int platform = 1;  //1 淘宝  2 天猫 3京东 4拼多多

    @Override
    public int getStatusBarColor() {
        return R.color.colorAccent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_tgg;
    }

    @Override
    protected boolean isShowToolBar() {
        return false;
    }

    @Override
    protected void initView() {
        setDarkStatusBar();
        keywords = getIntent().getStringExtra(EXTRA_KEYWORDS);
        ext = getIntent().getStringExtra(EXTRA_EXT);
        // Falls back to 1 when the extra is missing, so both the tab state and the fragment
        // argument default to the first platform.
        platform = getIntent().getIntExtra(EXTRA_PT, 1);
        mSearchInputView = findViewById(R.id.et_search);
        recyclerView = findViewById(R.id.recyclerView);
        scrollView = findViewById(R.id.scrollView);
        content_containter = findViewById(R.id.content_containter);
        btn_cancle = findViewById(R.id.btn_cancle);
        clearHisBtn = findViewById(R.id.clearHisBtn);
        hisParentLayout = findViewById(R.id.hisParentLayout);
        sqTitleText = findViewById(R.id.sqTitleText);
        sqLayout = findViewById(R.id.sqLayout);

        searchNameAdapter = new SearchNameAdapter(that, searchList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(that, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        searchNameAdapter.bindToRecyclerView(recyclerView);
        searchNameAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes searchList, which is the adapter's data. The list is hidden
                // before the search so it is not left over the results.
                recyclerView.setVisibility(View.GONE);
                showSearchResult(searchList.get(position), "");

            }
        });

        // Must run before the performClick calls below, because the tab click listeners are only
        // attached inside initPlatformTabs. The input is still empty at this point, so those
        // clicks only select the tab and do not search.
        initPlatformTabs();
        // platform 2 to 4 are clicked here. For 1 the tab indicators keep their state from the
        // layout, which marks Taobao.
        if (platform == 2) {
            tmLayout.performClick();
        } else if (platform == 3) {
            jdLayout.performClick();
        } else if (platform == 4) {
            pddLayout.performClick();
        }
        sqTitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first tap opens the guide URL from the dynamic config in HtmlWebActivity and
                // collapses the guide layout. The next tap only expands it again and restores the
                // title, without opening anything.
                if (!isHideSq) {
                    Intent intent = new Intent(that, HtmlWebActivity.class);
                    intent.putExtra("url", AppConfig.getDynamicConfig().getUser_search_guide_url());
                    startActivity(intent);

                    sqLayout.setVisibility(View.GONE);
                    sqTitleText.setText("如何搜索更多优惠券？");
                    isHideSq = true;

                } else {
                    isHideSq = false;
                    sqLayout.setVisibility(View.VISIBLE);
                    sqTitleText.setText("3步轻松省钱攻略");
                }

            }
        });

        backBtn = findViewById(R.id.btn_goback);
        // Starting state: cancel is shown and back is hidden. showSearchResult swaps them, and the
        // back button swaps them again.
        btn_cancle.setVisibility(View.VISIBLE);
        backBtn.setVisibility(View.GONE);

        searchHisLayout = findViewById(R.id.searchHisLayout);
        searchHotLayout = findViewById(R.id.searchHotLayout);

        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the input state by clearing the text and hiding the result container.
                // The current fragment stays in place and is replaced by the next search.
                btn_cancle.setVisibility(View.VISIBLE);
                backBtn.setVisibility(View.GONE);
                mSearchInputView.setText("");
                content_containter.setVisibility(View.GONE);

            }
        });

        clearHisBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextDialog textDialog = new TextDialog.Builder(that)
                        .setMessage("确认删除全部搜索记录？")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // Saves an empty list rather than removing the record store.
                                // createHisItem then sees size 0, so the section stays hidden.
                                List<String> lists = new ArrayList<>();
                                AppConfig.saveSearchRecord(lists);
                                hisParentLayout.setVisibility(View.GONE);
                                searchHisLayout.removeAllViews();

                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {

                            }
                        })
                        .create();
                textDialog.show();

            }
        });

        mSearchInputView.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A cleared flag absorbs exactly one text change and then turns itself back on.
                // This is how text set in code skips the suggestion request.
                if (!isCanRequeest) {
                    isCanRequeest = true;
                } else {
                    String keyword = mSearchInputView.getText().toString().trim();
                    // Only the list's visibility depends on whether the keyword is empty. The
                    // request below is sent in both cases.
                    if (TextUtils.isEmpty(keyword)) {
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    SearchRequest.suggest(that, keyword, new AbstractHttpRepsonse() {
                        @Override
                        public void onSucces(Object response, boolean isCache) {
                            SearchData searchData = (SearchData) response;
                            // The list is replaced only when getS() is 1. Any other status leaves
                            // the previous suggestions on screen.
                            if (searchData.getS() == 1) {
                                searchList.clear();
                                searchList.addAll(searchData.getD().getData());
                                searchNameAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        });

        mSearchInputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Soft-keyboard actions usually pass a null event, so the null check must come
                // first. Because && binds tighter than ||, Enter is tested only when the event is
                // non-null. Returning false lets the default editor handling still run.
                if (actionId == EditorInfo.IME_ACTION_SEND || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    showSearchResult(mSearchInputView.getText().toString().trim(), "");
                }
                return false;
            }
        });

        mSearchInputView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Undoes the setFocusable(false) from showSearchResult, so tapping the input after
                // a search makes it editable again.
                mSearchInputView.setFocusable(true);
            }
        });

        // History comes from stored records and hot keywords from the dynamic config. Both must be
        // built before any search, because a preset keyword calls addRecord, which rebuilds the
        // history views.
        createHisItem();
        createHotItem();

        // With a preset keyword, the screen searches at once using ext. Otherwise it focuses the
        // input and opens the keyboard 100 ms later through postDelayed instead of running that
        // step inside initView.
        if (!TextUtils.isEmpty(keywords)) {
            mSearchInputView.setText(keywords);
            mSearchInputView.setSelection(keywords.length());

            // Cleared so the setText inside showSearchResult does not send a suggestion request.
            isCanRequeest = false;
            showSearchResult(keywords, ext);

        } else {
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
        }

    }

    private void initPlatformTabs() {

        tbLayout = findViewById(R.id.tbLayout);
        tmLayout = findViewById(R.id.tmLayout);
        jdLayout = findViewById(R.id.jdLayout);
        pddLayout = findViewById(R.id.pddLayout);

        tbLine = findViewById(R.id.tbLine);
        tmLine = findViewById(R.id.tmLine);
        jdLine = findViewById(R.id.jdLine);
        pddLine = findViewById(R.id.pddLine);

        // Shared listener for all four platform tabs. It hides every indicator, shows the one for
        // the clicked tab and stores platform (1 to 4). If the input has text, it searches again
        // with the new platform.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tbLine.setVisibility(View.INVISIBLE);
                tmLine.setVisibility(View.INVISIBLE);
                jdLine.setVisibility(View.INVISIBLE);
                pddLine.setVisibility(View.INVISIBLE);

                switch (v.getId()) {
                    case R.id.tbLayout:
                        tbLine.setVisibility(View.VISIBLE);
                        platform = 1;
                        break;
                    case R.id.tmLayout:
                        tmLine.setVisibility(View.VISIBLE);
                        platform = 2;

                        break;
                    case R.id.jdLayout:
                        jdLine.setVisibility(View.VISIBLE);
                        platform = 3;

                        break;
                    case R.id.pddLayout:
                        pddLine.setVisibility(View.VISIBLE);
                        platform = 4;
                        break;
                }
                String key = mSearchInputView.getText().toString().trim();

                if (!TextUtils.isEmpty(key)) {
                    showSearchResult(key, "");
                }
            }
        };

        tbLayout.setOnClickListener(onClickListener);
        tmLayout.setOnClickListener(onClickListener);
        jdLayout.setOnClickListener(onClickListener);
        pddLayout.setOnClickListener(onClickListener);

    }


    /**
     * True means the next text change sends a suggestion request. It is cleared only just before
     * text is set in code.
     */
    boolean isCanRequeest = true;


    /**
     * Keeps at most 10 records, newest first, with no duplicates, and rebuilds the history views.
     * Example: with ten records a to j, adding c removes it (nine left), skips the trim and
     * inserts c first, giving c,a,b,d through j. Adding a new k to those ten removes nothing,
     * drops the last entry j and inserts k first. Records that AppUtils.isEmpty reports as empty
     * are ignored.
     */
    public void addRecord(String record) {
        if (!AppUtils.isEmpty(record)) {
            List<String> searchRecords = AppConfig.getSearchRecord();
            if (searchRecords == null) {
                searchRecords = new ArrayList<>();
            }
            // remove(Object) deletes the first equal entry, so a repeated keyword moves to the
            // front instead of appearing twice.
            searchRecords.remove(record);
            if (searchRecords.size() >= 10) {
                searchRecords.remove(searchRecords.size() - 1);
            }
            searchRecords.add(0, record);
            AppConfig.saveSearchRecord(searchRecords);
            createHisItem();
        }
    }

    private void createHisItem() {
        // Views are rebuilt from the stored list on every call, so clearing first keeps items from
        // being duplicated.
        searchHisLayout.removeAllViews();
        List<String> lists = AppConfig.getSearchRecord();
        if (lists != null && lists.size() != 0) {
            for (int i = 0; i < lists.size(); i++) {
                View view = getLayoutView(R.layout.his_item);
                TextView textTitle = view.findViewById(R.id.textTitle);
                textTitle.setText(lists.get(i));
                // History items get their own background and text color. Hot items keep the
                // his_item layout's defaults.
                textTitle.setBackgroundResource(R.drawable.his_text_bg);
                textTitle.setTextColor(getResources().getColor(R.color.text_shallow_content_666));
                searchHisLayout.addView(view);

                // The tag carries the keyword to the click listener, which reads it back from the
                // clicked view.
                view.setTag(lists.get(i));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showSearchResult((String) view.getTag(), "");
                    }
                });
            }
            hisParentLayout.setVisibility(View.VISIBLE);

        } else {
            hisParentLayout.setVisibility(View.GONE);
        }

    }


    private void createHotItem() {
        // size() is called without a null check, so the dynamic config must supply a list. Views
        // are appended without clearing, so this is meant to run once.
        List<String> lists = AppConfig.getDynamicConfig().getHot_search_keywords();
        for (int i = 0; i < lists.size(); i++) {
            View view = getLayoutView(R.layout.his_item);
            TextView textTitle = view.findViewById(R.id.textTitle);
            textTitle.setText(lists.get(i));
            searchHotLayout.addView(view);

            view.setTag(lists.get(i));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showSearchResult((String) view.getTag(), "");
                }
            });

        }


    }

    /**
     * Holds the fragment from the latest search. showSearchResult overwrites it each time.
     */
    SearchInfoFragment mSearchResultFragment;

    /**
     * Runs a search for key on the selected platform. key must not be null because its length
     * is read. The input's text is set here, so isCanRequeest is cleared first and that change
     * sends no suggestion request. The result fragment is replaced on every search, not reused.
     * commitAllowingStateLoss keeps the commit from throwing if it runs after the activity state
     * was saved.
     */
    private void showSearchResult(String key, String ext) {
        btn_cancle.setVisibility(View.GONE);
        backBtn.setVisibility(View.VISIBLE);
        // Keeps the input from taking focus or the keyboard while results are shown. The input's
        // click listener restores focusability.
        mSearchInputView.setFocusable(false);
        isCanRequeest = false;
        recyclerView.setVisibility(View.GONE);
        mSearchInputView.setText(key);
        mSearchInputView.setSelection(key.length());
        // addRecord also rebuilds the history row, so the new keyword appears at its front
        // immediately.
        addRecord(key);
        content_containter.setVisibility(View.VISIBLE);
        AppUtils.hideInputMethod(this, mSearchInputView);
        androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // platform is read at this moment. A tab click therefore sets platform before calling this
        // method, and the new fragment gets the new value.
        mSearchResultFragment = SearchInfoFragment.newInstance(key, ext, platform);
        transaction.replace(R.id.content_containter, mSearchResultFragment);
        transaction.commitAllowingStateLoss();
    }
}
