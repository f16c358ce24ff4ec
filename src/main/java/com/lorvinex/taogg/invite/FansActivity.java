/*
 * Shows the user's fans in a two-page ViewPager with one FansListFragment per tab, and keeps a
 * header of tab titles and underlines in step through changeState. The starting page comes from
 * the EXTRA_TYPE intent extra. Data loaded by the first tab's fragment comes back through
 * OnRequestDataListener and fills in the fan count and the inviter card. Tapping that card copies
 * the inviter's WeChat id, which is stored as a tag on copyText, to the clipboard. Swiping between
 * pages and tapping tab headers both end in changeState, which moves the pager and recolours the
 * headers.
 */
package com.lorvinex.taogg.invite;

import android.content.ClipboardManager;
import android.content.Context;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvinex.taogg.R;
import com.lorvinex.taogg.app.base.BaseTitleActivity;
import com.lorvinex.taogg.entity.FansListData;
import com.lorvinex.taogg.home.BaseMainFragment;
import com.lorvinex.taogg.imageloader.ImageLoader;
import com.lorvinex.taogg.imageloader.glide.GlideImageConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的粉丝
 */
public class FansActivity extends BaseTitleActivity {

    /**
     * Key of the intent extra that holds the starting page index; TYPE_DIRECT and TYPE_RECOMM are
     * the two indices it is meant to carry.
     */
    public static final String EXTRA_TYPE = "extraType";
    public static final int TYPE_DIRECT = 0;//直推
    public static final int TYPE_RECOMM = 1;//推荐
    int type;
    TextView fansNumText;//粉丝人数
    View writeWxBtn;//填写微信
    View copyText;
    TextView title1, title2;
    View line1, line2;
    View layout1, layout2;
    View inviteUserLayout;
    TextView userWxText, userName;
    ImageView userHeadImage;
    /**
     * Pages in tab order. The adapter, onPageSelected and changeState all index into this list, so
     * its order must match layout1 and layout2.
     */
    List<BaseMainFragment> listFragments = new ArrayList<>();
    FansListFragment directFansFragment;
    FansListFragment recommFansFragment;
    ViewPager viewPager;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_fans;
    }

    @Override
    protected void initView() {
        super.initView();
        setActionTitle("我的徒弟");

        // With no extra the first page is used; any other value is passed straight to changeState
        // and setCurrentItem.
        type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_DIRECT);

        layout1 = findViewById(R.id.layout1);
        layout2 = findViewById(R.id.layout2);
        title1 = (TextView) findViewById(R.id.title1);
        title2 = (TextView) findViewById(R.id.title2);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);

        userHeadImage = (ImageView) findViewById(R.id.userHeadImage);
        userName = (TextView) findViewById(R.id.userName);
        userWxText = (TextView) findViewById(R.id.userWxText);
        copyText = findViewById(R.id.copyText);
        inviteUserLayout = findViewById(R.id.inviteUserLayout);

        fansNumText = (TextView) findViewById(R.id.fansNumText);

        // The first tab's list is created with FansListFragment.TYPE_MY, so the extra's index
        // (TYPE_DIRECT) and the list's request type differ.
        directFansFragment = FansListFragment.newInstance(FansListFragment.TYPE_MY);
        directFansFragment.setOnRequestDataListener(new FansListFragment.OnRequestDataListener() {
            @Override
            public void onRequestData(FansListData.FixedData fixedData) {
                // A null payload leaves the header as it was.
                if (fixedData != null) {
                    fansNumText.setText(String.valueOf(fixedData.all_funs_num));
                    // The fill-in-WeChat button is hidden whenever a non-null payload arrives,
                    // whatever its contents.
                    writeWxBtn.setVisibility(View.GONE);//去掉填写微信

                    if (fixedData.parent_info != null) {
                        inviteUserLayout.setVisibility(View.VISIBLE);//邀请人展示
                        userName.setText("邀请人：" + fixedData.parent_info.getNickname());
                        userWxText.setText("微信号：" + fixedData.parent_info.getWx());
                        // The WeChat id is kept as the view tag so the inviter-card click handler
                        // can copy it later without holding fixedData.
                        copyText.setTag(fixedData.parent_info.getWx());

                        ImageLoader.getInstance().
                                loadImage(userHeadImage,
                                        new GlideImageConfig.Builder()
                                                .imageView(userHeadImage)
                                                .errorPic(R.drawable.user_empty_icon)
                                                .placeholder(R.drawable.user_empty_icon)
                                                .url(fixedData.parent_info.getAvatar())
                                                .build());

                    } else {
                        // Without parent_info the card is hidden, so it cannot be tapped to copy.
                        inviteUserLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
        // The second tab's list uses the recommended-fans request type.
        recommFansFragment = FansListFragment.newInstance(FansListFragment.TYPE_RECOMM);

        listFragments.add(directFansFragment);
        listFragments.add(recommFansFragment);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        writeWxBtn = findViewById(R.id.writeWxBtn);
        inviteUserLayout = findViewById(R.id.inviteUserLayout);

        viewPager.setAdapter(new FansPagerAdapter(getSupportFragmentManager()));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, @Px int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each selection calls init on that page's fragment, so a page loads its data when
                // it becomes selected, and init may run again on each revisit.
                listFragments.get(position).init();
                changeState(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The page listener is registered first, so moving to another page here fires
        // onPageSelected. For example, type 1 selects the second page, inits recommFansFragment
        // and highlights title2.
        changeState(type);
        viewPager.setCurrentItem(type);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.layout1:
                        // changeState also moves the pager, which fires onPageSelected when the
                        // page changes; that runs init and a second changeState for the same
                        // position.
                        changeState(0);
                        break;
                    case R.id.layout2:
                        changeState(1);
                        break;
                }
            }
        };

        layout1.setOnClickListener(onClickListener);
        layout2.setOnClickListener(onClickListener);

        inviteUserLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With no tag set yet, an empty string is copied and the confirmation message
                // still shows.
                String wx = copyText.getTag() == null ? "" : String.valueOf(copyText.getTag());
                showMessage("微信号已复制！");
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(wx);
            }
        });
    }

    /**
     * Resets both tab headers to the plain colour, then highlights only the selected one. Any
     * position other than 0 or 1 leaves both headers unhighlighted.
     */
    private void changeState(int position) {
        // Moving the pager here means header taps and the initial setup need no separate
        // setCurrentItem call; when called from onPageSelected, the item is already current.
        viewPager.setCurrentItem(position);
        line1.setVisibility(View.INVISIBLE);
        line2.setVisibility(View.INVISIBLE);
        title1.setTextColor(getResources().getColor(R.color.text_deep_content));
        title2.setTextColor(getResources().getColor(R.color.text_deep_content));
        switch (position) {
            case 0:
                line1.setVisibility(View.VISIBLE);
                title1.setTextColor(getResources().getColor(R.color.colorAccent));
                break;
            case 1:
                line2.setVisibility(View.VISIBLE);
                title2.setTextColor(getResources().getColor(R.color.colorAccent));
                break;
        }
    }

    /**
     * Serves the pages from listFragments. Page titles are empty; the tab names are shown by
     * title1 and title2 instead.
     */
    private class FansPagerAdapter extends FragmentPagerAdapter {

        public FansPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return listFragments.get(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public int getCount() {
            return listFragments.size();
        }
    }
}
