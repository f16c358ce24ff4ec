/*
 * Hosts two OrderFragment tabs, one for the user's own orders and one for the fans' orders,
 * switched by two text tabs, with a filter button. Both fragments are created up front and stored
 * by tab view id. addFragment drives a FragmentPagerAdapter without any ViewPager to attach the
 * chosen fragment into fragmentContent, and it records the choice in curFramgentId. The filter
 * button uses curFramgentId to toggle the menu of the tab that is showing. The starting tab comes
 * from EXTRA_TYPE and defaults to TYPE_MY.
 */
package com.lorvinex.taogg.order;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvinex.taogg.R;
import com.lorvinex.taogg.app.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Description：订单列表（我的订单和团队订单）
 */
public class SwitchOrderActivity extends BaseActivity {

    private FragmentPagerAdapter mFpAdapter;
    /**
     * Keys are view ids, not positions. getItem(tabId) looks ids up in this map, so the adapter only
     * finds fragments when it is asked by id.
     */
    private Map<Integer, OrderFragment> mTabToFragmentMap = new HashMap<>();
    RelativeLayout mFragmentContent;
    private FragmentManager mFragmentManager;
    TextView myOrderText, fansOrderText;
    View screenBtn;
    OrderFragment myOrderFragment, fansOrderFragment;
    public static final int TYPE_MY = 1;
    public static final int TYPE_FANS = 2;
    int type;
    public static final String EXTRA_TYPE = "extraType";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_switch_order;
    }

    @Override
    protected void initView() {
        setDarkStatusBar();
        type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_MY);
        myOrderText = findViewById(R.id.myOrderText);
        fansOrderText = findViewById(R.id.fansOrderText);
        screenBtn = findViewById(R.id.screenBtn);
        myOrderText.setOnClickListener(onClickListener);
        fansOrderText.setOnClickListener(onClickListener);
        mFragmentContent = findViewById(R.id.fragmentContent);

        mFragmentManager = getSupportFragmentManager();

        mTabToFragmentMap.put(myOrderText.getId(), myOrderFragment = OrderFragment.newInstance
                (TYPE_MY));
        mTabToFragmentMap.put(fansOrderText.getId(), fansOrderFragment = OrderFragment
                .newInstance(TYPE_FANS));

        mFpAdapter = new FragmentPagerAdapter(mFragmentManager) {
            @Override
            public int getCount() {
                return mTabToFragmentMap.size();
            }

            @Override
            public Fragment getItem(int tabId) {
                return mTabToFragmentMap.get(tabId);
            }
        };

        // Only TYPE_FANS changes the tab backgrounds here, and TYPE_MY keeps whatever the layout
        // sets.
        addFragment(type == TYPE_MY ? myOrderText.getId() : fansOrderText.getId());
        if (type == TYPE_FANS) {
            myOrderText.setBackgroundResource(0);
            fansOrderText.setBackgroundResource(R.drawable.switch_order_item_bg);
        }

        screenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // curFramgentId is set by addFragment, so this targets the tab shown last.
                if (curFramgentId == myOrderText.getId()) {
                    myOrderFragment.toggeMenu();
                } else {
                    fansOrderFragment.toggeMenu();
                }
            }
        });
    }

    int curFramgentId;

    /**
     * instantiateItem treats id as the position. It reuses a fragment already tagged with this id
     * in the manager, or otherwise calls getItem(id), so tapping a tab again re-attaches the same
     * fragment. setPrimaryItem marks that fragment as the primary item, and finishUpdate commits
     * the pending transaction.
     */
    private void addFragment(int id) {
        curFramgentId = id;
        Fragment f = (Fragment) mFpAdapter.instantiateItem(mFragmentContent, id);
        mFpAdapter.setPrimaryItem(mFragmentContent, 0, f);
        mFpAdapter.finishUpdate(mFragmentContent);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both backgrounds are cleared first, so only the clicked tab is highlighted
            // afterwards.
            myOrderText.setBackgroundResource(0);
            fansOrderText.setBackgroundResource(0);
            if (v.getId() == myOrderText.getId()) {
                myOrderText.setBackgroundResource(R.drawable.switch_order_item_bg);//设置选中背景
            } else if (v.getId() == fansOrderText.getId()) {
                fansOrderText.setBackgroundResource(R.drawable.switch_order_item_bg);
            }
            addFragment(v.getId());
        }
    };

    @Override
    public int getStatusBarColor() {
        return R.color.colorAccent;
    }

    @Override
    protected boolean isShowToolBar() {
        return false;
    }
}
