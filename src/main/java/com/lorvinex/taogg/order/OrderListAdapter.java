/*
 * Binds each OrderInfo to one order row. The row shows a title led by a platform icon span, a
 * rounded product image loaded by Glide, the order number, creation time, amount and user_pre_fee,
 * a badge, and a state icon with matching text colours. convert runs for every row as it is bound
 * and hands the state-dependent styling to initStateText. Tapping the state area opens an
 * explanation dialog for state 0 (invalid) and state 1 (pending settlement) orders. The data list
 * is the same instance the owning fragment fills, so changes convert makes to an OrderInfo are
 * visible there too.
 */
package com.lorvinex.taogg.order;

import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.core.adapters.RecommendAdapter;
import com.lorvinex.taogg.entity.OrderInfo;
import com.lorvinex.taogg.home.HomeAdapter;
import com.lorvinex.taogg.imageloader.glide.RoundedCornersTransform;
import com.lorvinex.taogg.utils.AppUtils;
import com.lorvinex.taogg.utils.ComputingTime;
import com.lorvinex.taogg.utils.MoneyUtil;
import com.lorvinex.taogg.widget.dialog.TextDialog;

import java.util.List;

public class OrderListAdapter extends BaseQuickAdapter<OrderInfo, BaseViewHolder> {

    BaseActivity baseActivity;
    /**
     * Holds the same list reference passed to super, so it sees every clear and add the caller
     * makes on it.
     */
    List<OrderInfo> lists;

    public OrderListAdapter(BaseActivity baseActivity, List<OrderInfo> data) {
        super(R.layout.item_order_layout, data);
        this.baseActivity = baseActivity;
        this.lists = data;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final OrderInfo orderInfo) {
        // Type 1 is rewritten to 0 on the model itself, so the platform icon below and any later
        // reader of this OrderInfo, such as the fragment's item click, see 0 instead of 1.
        if (orderInfo.type == 1){
            orderInfo.type = 0;
        }
        // Two leading spaces are added because the span below replaces only the character range 0
        // to 1 with the platform icon, and the second space leaves a gap. For title "ABC" the text
        // is "  ABC", and the icon takes index 0.
        SpannableString spannableString = new SpannableString("  " + orderInfo.item_title);
        spannableString.setSpan(new RecommendAdapter.VerticalImageSpan(HomeAdapter
                .getPlaformTip(baseActivity, orderInfo.type)), 0, 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ImageView imageView = baseViewHolder.getView(R.id.iv_image);
        ImageView newTipIcon = baseViewHolder.getView(R.id.newTipIcon);
        ImageView stateImage = baseViewHolder.getView(R.id.stateImage);
        TextView moneyTipText = baseViewHolder.getView(R.id.moneyTipText);
        TextView userPreFeeText = baseViewHolder.getView(R.id.userPreFeeText);

        // The corner radius is 5dp converted to pixels for this activity's density, and it is
        // applied to all four corners.
        RoundedCornersTransform roundedCornersTransform = new RoundedCornersTransform(baseActivity,
                AppUtils.dp2px(baseActivity, 5.0f));
        roundedCornersTransform.setNeedCorner(true, true, true, true);

        // The free-order badge takes precedence over from_type. Every branch sets visibility
        // explicitly, so a recycled row never keeps the previous order's badge.
        if (orderInfo.is_free_order == 1){
            newTipIcon.setVisibility(View.VISIBLE);
            newTipIcon.setImageResource(R.drawable.new_order_tip_icon);
        }else{
            // from_type values 0 to 4 each map to their own order_state_N drawable, and any other
            // value hides the badge.
            switch (orderInfo.from_type){
                case 0:
                    newTipIcon.setVisibility(View.VISIBLE);
                    newTipIcon.setImageResource(R.drawable.order_state_0);
                    break;
                case 1:
                    newTipIcon.setVisibility(View.VISIBLE);
                    newTipIcon.setImageResource(R.drawable.order_state_1);
                    break;
                case 2:
                    newTipIcon.setVisibility(View.VISIBLE);
                    newTipIcon.setImageResource(R.drawable.order_state_2);
                    break;
                case 3:
                    newTipIcon.setVisibility(View.VISIBLE);
                    newTipIcon.setImageResource(R.drawable.order_state_3);
                    break;
                case 4:
                    newTipIcon.setVisibility(View.VISIBLE);
                    newTipIcon.setImageResource(R.drawable.order_state_4);
                    break;
                default:
                    newTipIcon.setVisibility(View.GONE);
                    break;
            }
        }

        // The image is downscaled to 300x300 and then given rounded corners, with list_empty_image
        // shown while loading and on error. DiskCacheStrategy.ALL caches both the source data and
        // the transformed result.
        RequestOptions options = RequestOptions.bitmapTransform(roundedCornersTransform)
                .error(R.drawable.list_empty_image).override(300, 300)
                .placeholder(R.drawable.list_empty_image)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        // Binding to itemView ties the request to that view's lifecycle. into() also replaces any
        // earlier request still pending on this recycled ImageView.
        Glide.with(baseViewHolder.itemView)
                .asDrawable()
                .load(orderInfo.pic)
                .apply(options)
                .into(imageView);



        baseViewHolder.setText(R.id.tv_title, spannableString);
        baseViewHolder.setText(R.id.orderIdText, "订单号：" + orderInfo.trade_id);
        baseViewHolder.setText(R.id.timeText, "下单时间：" + ComputingTime
                .getInitTime("yyyy-MM-dd HH:mm", orderInfo.order_create_time));
        baseViewHolder.setText(R.id.orderAmountText, "￥" + MoneyUtil
                .formatMoney(orderInfo.order_amount));
        // A fee of exactly 0 shows "-" instead of a formatted amount.
        baseViewHolder.setText(R.id.userPreFeeText, "" + (orderInfo.user_pre_fee == 0 ? "-" :
                MoneyUtil.formatMoney(orderInfo.user_pre_fee)));

        TextView stateText = baseViewHolder.getView(R.id.stateText);
        // The icon, label and colours depend only on state. The text views are passed in because
        // they were already looked up above.
        initStateText(stateImage, stateText, moneyTipText, userPreFeeText, baseViewHolder, orderInfo
                .state);

        View stateLayout = baseViewHolder.getView(R.id.stateLayout);
        // A new listener is set on every bind, so the captured orderInfo always matches the row
        // currently shown. A click does nothing for state 2 or any other value.
        stateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderInfo.state == 0) {
                    String content = "1、成交金额为0元或宝贝拍下但未付款；\n" +
                            "2、订单付款后又申请退款了；\n" +
                            "3、确认收货之后申请售后退款了；\n" +
                            "4、拼多多话费充值订单无佣金订单";
                    final TextDialog dialog = new TextDialog.Builder(OrderListAdapter.this
                            .baseActivity)
                            .setTitle("已失效说明").setDialogWidth(300).setGravity(Gravity.LEFT)
                            .setMessage(content)
                            .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).create();
                    dialog.show();
                }else if (orderInfo.state == 1){
                    String content = "待结算是指你的订单已付款或已收货，将在确认收货日的次月25号进行结算。\n" +
                            "例如：你3月份下单付款，如果是在3月份确认收货，那就是在4月25日结算；你3月份下单付款，如果是在4月份确认收货，那就是在5月25日结算。订单确" +
                            "认收货不需要人工点，收到快递后10天左右系统会自动确认收货。\n" +
                            "拼多多订单在收到货成交后有15天左右审核时间，结算以审核通过时间为确认收货时间进行结算。";
                    final TextDialog dialog = new TextDialog.Builder(OrderListAdapter.this
                            .baseActivity)
                            .setTitle("待结算说明").setDialogWidth(300).setGravity(Gravity.LEFT)
                            .setMessage(content)
                            .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).create();
                    dialog.show();
                }


            }
        });
    }

    /**
     * Sets the state icon and label, gives stateText, moneyTipText and userPreFeeText one shared
     * colour, and shows titleImageTip only for states 0 and 1. A state other than 0, 1 or 2 leaves
     * all these views as they were.
     */
    private void initStateText(ImageView stateImage, TextView stateText, TextView moneyTipText,
                               TextView userPreFeeText, BaseViewHolder
            baseViewHolder, int state) {
        View titleImageTip = baseViewHolder.getView(R.id.titleImageTip);
        if (state == 0) {//已失效
            stateImage.setImageResource(R.drawable.order_status_des);
            stateText.setText("已失效");
            stateText.setTextColor(baseActivity.getResources().getColor(R.color.text_shallow_content));
            moneyTipText.setTextColor(baseActivity.getResources().getColor(R.color
                    .text_shallow_content));
            userPreFeeText.setTextColor(baseActivity.getResources().getColor(R.color
                    .text_shallow_content));
            titleImageTip.setVisibility(View.VISIBLE);
        } else if (state == 1) {//待结算
            stateImage.setImageResource(R.drawable.order_status_pay);
            stateText.setText("待结算");
            stateText.setTextColor(baseActivity.getResources().getColor(R.color
                    .super_vip_in_bg_text_color));
            moneyTipText.setTextColor(baseActivity.getResources().getColor(R.color
                    .super_vip_in_bg_text_color));
            userPreFeeText.setTextColor(baseActivity.getResources().getColor(R.color
                    .super_vip_in_bg_text_color));
            titleImageTip.setVisibility(View.VISIBLE);
        } else if (state == 2) {//已结算
            stateText.setText("已结算");
            stateImage.setImageResource(R.drawable.order_status_pree);
            stateText.setTextColor(baseActivity.getResources().getColor(R.color.colorAccent));
            moneyTipText.setTextColor(baseActivity.getResources().getColor(R.color.colorAccent));
            userPreFeeText.setTextColor(baseActivity.getResources().getColor(R.color.colorAccent));
            titleImageTip.setVisibility(View.GONE);
        }
    }


    /**
     * Type 0, 1 and 2 map to three platform names, and every other value falls through to the
     * fourth.
     */
    private String getPlatformText(int type) {
        return type ==
                0 ?
                "淘宝" : type == 1 ? "天猫" : type == 2 ?
                "京东" : "拼多多";
    }
}
