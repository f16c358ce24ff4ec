/*
 * Shows the logged-in member's savings bill: a header with avatar, nickname, membership days and
 * total saved, and below it a list of savings items fetched page by page through
 * VipHttpManager.getDiscountOrder. initView binds the views, fills the header from the stored
 * login account, attaches MoneyAdapter to the shared lists, and requests page 1. Each tap on
 * moneyBtn advances page and requests again. The response callback owns the paging rules: page 1
 * sets the total and clears the list, later pages append, and every failure path steps page back
 * without going below 1.
 */
package com.lorvinex.taogg.vip;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvinex.taogg.R;
import com.lorvinex.taogg.Volleyhttp.AbstractHttpRepsonse;
import com.lorvinex.taogg.Volleyhttp.VipHttpManager;
import com.lorvinex.taogg.app.AppConfig;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.entity.UserInfo;
import com.lorvinex.taogg.entity.VipMoneyListData;
import com.lorvinex.taogg.imageloader.ImageLoader;
import com.lorvinex.taogg.imageloader.glide.GlideImageConfig;
import com.lorvinex.taogg.utils.ComputingTime;
import com.lorvinex.taogg.utils.MoneyUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 省钱账单
 */
public class VipMoneyListActivity extends BaseActivity
{

    /**
     * Page number sent with the next request; it starts at 1 and is only decremented when it is
     * above 1, so it never drops below 1.
     */
    int page = 1;
    TextView allMoneyText;
    ImageView headImage;
    TextView userName;
    TextView vipTimeDesText;
    RecyclerView recyclerView;
    View emptyView;
    MoneyAdapter adapter;
    View moneyBtn;

    /**
     * Backing list that the adapter was created with; it is cleared and appended in place so the
     * adapter keeps showing the same list object.
     */
    List<VipMoneyListData.MoneyItem> lists = new ArrayList<>();

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_vip_money_list;
    }

    @Override
    protected void initView()
    {
        setActionTitle("尊享会员省钱账单");
        headImage = findViewById(R.id.headImage);
        userName = findViewById(R.id.userName);
        vipTimeDesText = findViewById(R.id.vipTimeDesText);
        allMoneyText = findViewById(R.id.allMoneyText);
        recyclerView = findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.emptyView);
        moneyBtn = findViewById(R.id.moneyBtn);
        UserInfo userInfo = AppConfig.getLoginAccount();
        if (userInfo != null)
        {
            userName.setText(userInfo.getNickname());
            ImageLoader.getInstance().loadImage(that, headImage, GlideImageConfig.builder()
                    .imageView(headImage)
                    .errorPic(R.drawable.user_empty_icon)
                    .placeholder(R.drawable.user_empty_icon)
                    .url(userInfo.getAvatar())
                    .build());
            // Seconds since registration, with getRegtime treated as epoch seconds; integer
            // division by 86400 gives whole days, so 200000 seconds reads as 2 days.
            int elapsedSeconds = (int) (System.currentTimeMillis() / 1000) - userInfo.getRegtime();
            vipTimeDesText.setText("自"  + ComputingTime.getInitTime("yyyy.MM.dd", userInfo.getRegtime()) + "共享受尊享会员服务" + elapsedSeconds / 86400 + "天");
        }
        // Vertical, non-reversed list.
        recyclerView.setLayoutManager(new LinearLayoutManager(that, LinearLayoutManager.VERTICAL, false));
        adapter = new MoneyAdapter(that, lists);
        adapter.bindToRecyclerView(recyclerView);
        // First load uses page 1, which also sets the total and resets the list in the callback.
        requestEmit();
        moneyBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The page is incremented before the request; a failed or rejected response rolls
                // it back, so the next tap asks for the same page again.
                page++;
                requestEmit();
            }
        });
    }

    @Override
    protected boolean isShowToolBar()
    {
        return true;
    }

    private void requestEmit()
    {
        // Every outcome arrives in this callback, which decides both the list content and whether
        // page must be rolled back.
        VipHttpManager.getInstance().getDiscountOrder(page, new AbstractHttpRepsonse()
        {
            @Override
            public void onSucces(Object response, boolean isCache)
            {
                VipMoneyListData listData = (VipMoneyListData) response;
                // An s value other than 1 is a server-side rejection: undo the page increment and
                // show the server's error text.
                if (listData.getS() != 1)
                {
                    if (page > 1) page--;
                    showMessage(listData.getErr_str());
                }
                else
                {
                    // Only page 1 carries the header total and starts a fresh list, so reloading
                    // from page 1 cannot duplicate items.
                    if (page == 1)
                    {
                        allMoneyText.setText(MoneyUtil.formatMoney(listData.d.discount_fee));
                        lists.clear();
                    }

                    // An empty page means there is nothing more to load, so the load-more button
                    // is hidden; the empty view shows only if no earlier page added anything.
                    if (listData.d.data == null || listData.d.data.size() == 0)
                    {
                        if (lists.size() == 0)
                        {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            emptyView.setVisibility(View.GONE);
                        }

                        moneyBtn.setVisibility(View.GONE);
                    }
                    else
                    {
                        // Append this page and refresh the whole list.
                        lists.addAll(listData.d.data);
                        adapter.notifyDataSetChanged();
                        if (lists.size() == 0)
                        {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onError(String message)
            {
                super.onError(message);
                // Roll back the page advanced by the click so the next tap retries the same page.
                if (page > 1) page--;
            }

            @Override
            public void onNetDisconnect()
            {
                // Same rollback when the network is unavailable.
                if (page > 1) page--;
            }
        });
    }
}
