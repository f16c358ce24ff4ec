/*
 * Base for list fragments that have a sort bar above their content. initialize finds the sort
 * controls and places the subclass's content layout, given by getContentLayoutId, inside
 * contentLayout. Taps on the three sort controls update the highlight and the sort key, then hand
 * the key to the subclass through changeStatus.
 */
package com.lorvinex.taogg.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvinex.taogg.R;

public abstract class BaseChangeStatusFragment extends BaseMainFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_block_list;
    }

    View dsLayout;
    TextView dsText;
    TextView totalSalesText;
    TextView zhText;
    ImageView dsTipImage;
    LinearLayout contentLayout;
    public View sortLayout;
    @Override
    protected void initialize() {
        dsLayout = findViewById(R.id.dsLayout);
        sortLayout = findViewById(R.id.sortLayout);
        dsText = (TextView) findViewById(R.id.dsText);
        totalSalesText = (TextView) findViewById(R.id.totalSalesText);
        zhText = (TextView) findViewById(R.id.zhText);
        dsTipImage = (ImageView) findViewById(R.id.dsTipImage);
        contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
        // The subclass layout is inflated through the activity and appended to contentLayout. It
        // therefore appears after anything already placed there by fragment_block_list.
        contentLayout.addView(baseActivity.getLayoutView(getContentLayoutId()));
        zhText.setOnClickListener(onClickListener);
        totalSalesText.setOnClickListener(onClickListener);
        dsLayout.setOnClickListener(onClickListener);
    }

    public abstract int getContentLayoutId();

    /**
     * Holds the current sort key: an empty string means the default order; the other values are
     * "total_sales_desc", "price_asc" and "price_desc".
     */
    String sort = "";
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            totalSalesText.setTextColor(getResources().getColor(R.color.coupon_text_color_gone));
            dsText.setTextColor(getResources().getColor(R.color.coupon_text_color_gone));
            zhText.setTextColor(getResources().getColor(R.color.coupon_text_color_gone));
            dsTipImage.setImageResource(R.drawable.ds_icon_null);
            if(v.getId()==R.id.zhText)
            {
                zhText.setTextColor(getResources().getColor(R.color.colorAccent));
                if (sort.equals("")){
                    return;
                }
                sort = "";
            }else if(v.getId()==R.id.totalSalesText)
            {
                totalSalesText.setTextColor(getResources().getColor(R.color.colorAccent));
                if (sort.equals("total_sales_desc")){
                    return;
                }
                sort = "total_sales_desc";
            }else if(v.getId()==R.id.dsLayout)
            {
                dsText.setTextColor(getResources().getColor(R.color.colorAccent));
                if (sort.equals("price_asc")){
                    sort = "price_desc";
                    dsTipImage.setImageResource(R.drawable.ds_icon_bottom);
                }else{
                    sort = "price_asc";
                    dsTipImage.setImageResource(R.drawable.ds_icon_top);
                }
            }
            changeStatus(sort);
        }
    };

    public abstract void changeStatus(String sort);


    /**
     * Overrides BaseMainFragment's version with an empty body and no super call, so the root
     * view's visibility is never switched here.
     */
    @Override
    public void setMenuVisibility(boolean visibility) {
    }
}
