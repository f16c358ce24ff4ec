/*
 * Shows an income dashboard for one order group, chosen by is_fans, and explains its figures in
 * dialogs. getInstance stores is_fans in the arguments, initialize reads it back, and initView
 * binds the views, wires the refresh callback and click handlers, then sends the first request.
 * requestEmit passes is_fans to incomeDashboard. A response with status 1 goes to initData, which
 * fills an order count and two formatted amounts for today, yesterday, this month, last month and
 * all time; any other status shows the server's error text instead. The same request runs again
 * each time the refresh layout calls back.
 */
package com.lorvinex.taogg.wallet;

import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lorvinex.taogg.R;
import com.lorvinex.taogg.Volleyhttp.AbstractHttpRepsonse;
import com.lorvinex.taogg.Volleyhttp.UserHttpManager;
import com.lorvinex.taogg.entity.IncomeDashBoardData;
import com.lorvinex.taogg.home.BaseMainFragment;
import com.lorvinex.taogg.utils.InvokeControler;
import com.lorvinex.taogg.utils.MoneyUtil;
import com.lorvinex.taogg.widget.ReferLayout;
import com.lorvinex.taogg.widget.dialog.TextDialog;

public class MyMoneyFragment extends BaseMainFragment {

    /**
     * Refresh container: its callback re-runs requestEmit, and requestEmit's success callback
     * turns its spinner off.
     */
    ReferLayout referLayout;
    /**
     * Buttons that open the day, month and rule explanation dialogs built in initDesDialog.
     */
    View monthDesBtn,dayDesBtn,ruleDesBtn;

    /**
     * Clickable summary rows; all five share one listener that opens the order list for this
     * fragment's group.
     */
    View todayLayout,yesterdayLayout,curMonthLayout,
        lastMonthLayout,allMonthLayout;
    //今天
    TextView  todayPayNumText,todayAmountPreFeeText,todayPreFeeText;
    //昨天
    TextView  yesterdayPayNumText,yesterdayAmountPreFeeText,yesterdayPreFeeText;
    //本月
    TextView  curMonthPayNumText,curMonthAmountPreFeeText,curMonthPreFeeText;
    //上月
    TextView  lastMonthPayNumText,lastMonthAmountPreFeeText,lastMonthPreFeeText;
    //历史
    TextView  allMonthPayNumText,allMonthAmountPreFeeText,allMonthPreFeeText;

    /**
     * Passes is_fans through the arguments, so the value is restored with the fragment when the
     * system recreates it.
     */
    public static MyMoneyFragment getInstance(int is_fans){
        MyMoneyFragment myMoneyFragment = new MyMoneyFragment();
        Bundle args = new Bundle();
        args.putInt("is_fans", is_fans);
        myMoneyFragment.setArguments(args);
        return myMoneyFragment;
    }

    /**
     * Read from the arguments in initialize and sent unchanged to incomeDashboard. In the
     * order-list link, 1 maps to type=2 and any other value maps to type=1.
     */
    int  is_fans;//0 一级订单，1 粉丝订单

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_money;
    }

    @Override
    protected void initialize() {
        // getArguments() is null unless the fragment was created through getInstance, so creating
        // it any other way makes this line throw.
        is_fans = getArguments().getInt("is_fans");
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        // Deliberately does not call the default implementation

    }

    @Override
    protected void initView() {
        referLayout = (ReferLayout)findViewById(R.id.referLayout);
        referLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));

        dayDesBtn = findViewById(R.id.dayDesBtn);
        ruleDesBtn = findViewById(R.id.ruleDesBtn);
        monthDesBtn = findViewById(R.id.monthDesBtn);

        todayLayout  = findViewById(R.id.todayLayout);
        yesterdayLayout = findViewById(R.id.yesterdayLayout);
        curMonthLayout = findViewById(R.id.curMonthLayout);
        lastMonthLayout = findViewById(R.id.lastMonthLayout);
        allMonthLayout = findViewById(R.id.allMonthLayout);

        todayPayNumText = (TextView)findViewById(R.id.todayPayNumText);
        todayPreFeeText = (TextView)findViewById(R.id.todayPreFeeText);
        todayAmountPreFeeText = (TextView)findViewById(R.id.todayAmountPreFeeText);

        yesterdayPayNumText = (TextView)findViewById(R.id.yesterdayPayNumText);
        yesterdayPreFeeText = (TextView)findViewById(R.id.yesterdayPreFeeText);
        yesterdayAmountPreFeeText = (TextView)findViewById(R.id.yesterdayAmountPreFeeText);

        curMonthPayNumText = (TextView)findViewById(R.id.curMonthPayNumText);
        curMonthPreFeeText = (TextView)findViewById(R.id.curMonthPreFeeText);
        curMonthAmountPreFeeText = (TextView)findViewById(R.id.curMonthAmountPreFeeText);

        lastMonthPayNumText = (TextView)findViewById(R.id.lastMonthPayNumText);
        lastMonthPreFeeText = (TextView)findViewById(R.id.lastMonthPreFeeText);
        lastMonthAmountPreFeeText = (TextView)findViewById(R.id.lastMonthAmountPreFeeText);

        allMonthPayNumText = (TextView)findViewById(R.id.allMonthPayNumText);
        allMonthPreFeeText = (TextView)findViewById(R.id.allMonthPreFeeText);
        allMonthAmountPreFeeText = (TextView)findViewById(R.id.allMonthAmountPreFeeText);

        // Each refresh callback repeats the whole dashboard request; the spinner is cleared only
        // in requestEmit's success callback.
        referLayout.setOnRefreshCallBack(new ReferLayout.OnRefreshCallBack() {
            @Override
            public void onRefresh() {
                requestEmit();
            }
        });
        // Listeners and the first request come after every findViewById above, because
        // initDesDialog and initData dereference those fields.
        initDesDialog();
        requestEmit();
    }

    /**
     * Only onSucces is overridden, so the views change only when a response is delivered there.
     * The spinner is stopped before the status check, so it stops both for status 1 and for an
     * error. A status other than 1 leaves the previous figures on screen and shows err_str.
     */
    public void requestEmit(){
        UserHttpManager.getInstance().incomeDashboard(is_fans, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                referLayout.setRefreshing(false);
                IncomeDashBoardData incomeDashBoardData  = (IncomeDashBoardData)response;
                if(incomeDashBoardData.getS()!=1){
                    showMessage(incomeDashBoardData.getErr_str());
                }else{
                    initData(incomeDashBoardData);
                }
            }
        });
    }

    /**
     * Fills five rows of three views each. order_num becomes the count, pre_fee goes into the
     * *PreFeeText view and account_pre_fee into the *AmountPreFeeText view, both through
     * MoneyUtil.formatMoney. The ""+ prefix passes order_num as text; an int given directly to
     * setText(int) would be looked up as a string resource. The day rows read d.day.today and
     * d.day.yesterday, and the month rows read d.month.current, last and all, so each of these
     * objects must be present in the response.
     */
    private void initData(IncomeDashBoardData incomeDashBoardData){
        //今天
        todayPayNumText.setText(""+incomeDashBoardData.d.day.today.order_num);
        todayPreFeeText.setText(MoneyUtil.formatMoney(incomeDashBoardData.d.day.today.pre_fee));
        todayAmountPreFeeText.setText(MoneyUtil.formatMoney(incomeDashBoardData.d.day.today.account_pre_fee));

        //昨天
        yesterdayPayNumText.setText(""+incomeDashBoardData.d.day.yesterday.order_num);
        yesterdayPreFeeText.setText(MoneyUtil.formatMoney(incomeDashBoardData.d.day.yesterday.pre_fee));
        yesterdayAmountPreFeeText.setText(MoneyUtil.formatMoney(incomeDashBoardData.d.day.yesterday.account_pre_fee));

        //本月
        curMonthPayNumText.setText(""+incomeDashBoardData.d.month.current.order_num);
        curMonthPreFeeText.setText(MoneyUtil.formatMoney(incomeDashBoardData.d.month.current.pre_fee));
        curMonthAmountPreFeeText.setText(MoneyUtil.formatMoney(incomeDashBoardData.d.month.current.account_pre_fee));

        //上月
        lastMonthPayNumText.setText(""+incomeDashBoardData.d.month.last.order_num);
        lastMonthPreFeeText.setText(MoneyUtil.formatMoney(incomeDashBoardData.d.month.last.pre_fee));
        lastMonthAmountPreFeeText.setText(MoneyUtil.formatMoney(incomeDashBoardData.d.month.last.account_pre_fee));
        //历史
        allMonthPayNumText.setText(""+incomeDashBoardData.d.month.all.order_num);
        allMonthPreFeeText.setText(MoneyUtil.formatMoney(incomeDashBoardData.d.month.all.pre_fee));
        allMonthAmountPreFeeText.setText(MoneyUtil.formatMoney(incomeDashBoardData.d.month.all.account_pre_fee));
    }

    /**
     * Attaches every click handler that does not depend on loaded data: the row links and the
     * three explanation dialogs. Each dialog is built anew on every click.
     */
    private void initDesDialog(){

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With is_fans 1 the link ends in &type=2; with 0 it ends in &type=1.
                InvokeControler.InvokeTTKVOD(baseActivity, Uri.parse("taogg://shop.example?res=user&page=fanli_order"
                        +(is_fans==1?"&type=2":"&type=1")), false);
            }
        };
        todayLayout.setOnClickListener(onClickListener);
        yesterdayLayout.setOnClickListener(onClickListener);
        curMonthLayout.setOnClickListener(onClickListener);
        lastMonthLayout.setOnClickListener(onClickListener);
        allMonthLayout.setOnClickListener(onClickListener);

        dayDesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three lines separated by \n. The span offsets below depend on this exact text,
                // and each newline counts as one character.
                StringBuilder stringBuffer = new StringBuilder();
                stringBuffer.append("1、付款笔数：今/昨当日付款笔数\n");
                stringBuffer.append("2、成交预估收入：今/昨还没有确认收货的佣金\n");
                stringBuffer.append("3、结算预估收入：今/昨确认售后的订单，包括上月的订单在今/做确定的");

                SpannableString spannableString = new SpannableString(stringBuffer.toString());
                // Span offsets are fixed character indexes into the text above. For example, 0..7
                // covers "1、付款笔数：" and 17 skips the first line's "\n" at index 16. Changing any
                // wording means recounting every offset.
                spannableString.setSpan(new ForegroundColorSpan(Color.BLACK),0,7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.GRAY),7,16, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                // Second line: 17..26 is the nine-character label "2、成交预估收入：" and 26..39 is its
                // thirteen-character text, which leaves the newline at 39 unstyled.
                spannableString.setSpan(new ForegroundColorSpan(Color.BLACK),17,26, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.GRAY),26,39, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                // The third line starts at 40 with another nine-character label. The gray span
                // ends at stringBuffer.length(), so only this last span adjusts itself if the text
                // grows.
                spannableString.setSpan(new ForegroundColorSpan(Color.BLACK),40,49, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.GRAY),49,stringBuffer.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                // Each click builds and shows a fresh TextDialog, left-aligned at text size 12.
                // The positive button's listener is empty, so the button adds no action of its
                // own.
                new TextDialog.Builder(baseActivity)
                        .setTitle("日预估收入说明")
                        .setGravity(Gravity.LEFT)
                        .setTextSize(12)
                        .setMessage(spannableString)
                        .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .create()
                        .show();
            }
        });

        monthDesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same layout as the day dialog but with longer labels, so every offset below is
                // counted again for this text.
                StringBuilder stringBuffer = new StringBuilder();
                stringBuffer.append("1、月消费预估收入：本月/上月卖出去的所有佣金\n");
                stringBuffer.append("2、本月消费结算预估收入：在本月内确认收货的订单，包括上月的订单在本月内确认的。\n");
                stringBuffer.append("3、上月消费结算预估收入：本月25号可提现金额。(如果该数据为0，即本月不可提现)");

                SpannableString spannableString = new SpannableString(stringBuffer.toString());
                // 0..10 covers "1、月消费预估收入：", and indexes 23 and 64 are the newline characters left
                // uncolored between the spans.
                spannableString.setSpan(new ForegroundColorSpan(Color.BLACK),0,10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.GRAY),10,23, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                // 24..37 is the thirteen-character label "2、本月消费结算预估收入：", and 37..64 is its
                // twenty-seven-character explanation.
                spannableString.setSpan(new ForegroundColorSpan(Color.BLACK),24,37, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.GRAY),37,64, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                // 65..78 is the third label, also thirteen characters; the last gray span runs to
                // the end of the text.
                spannableString.setSpan(new ForegroundColorSpan(Color.BLACK),65,78, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.GRAY),78,stringBuffer.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                new TextDialog.Builder(baseActivity)
                        .setTitle("月预估收入说明")
                        .setGravity(Gravity.LEFT)
                        .setTextSize(12)
                        .setMessage(spannableString)
                        .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .create()
                        .show();
            }
        });
        ruleDesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rule text needs no coloring, so it is passed as a plain String rather than a
                // SpannableString.
                String message ="1、下单支付后会在预估收入里查看(会有不定期的延时)。\n"
                +"2、订单在确认收货(结算)后才会呈现在结算预估收入里。\n"
                +"3、当申请售后(维权)成功后会从预估收入及结算预估收入中剔除。\n"
                +"4、取消订单、退款退货、申请售后维权都会产生预估收入和结算收入的数据变动";
                new TextDialog.Builder(baseActivity)
                        .setTitle("规则说明")
                        .setGravity(Gravity.LEFT)
                        .setTextSize(12)
                        .setMessage(message)
                        .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .create()
                        .show();
            }
        });
    }
}
