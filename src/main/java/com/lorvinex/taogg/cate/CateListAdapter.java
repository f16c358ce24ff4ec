/*
 * Binds top-level categories to rows that show the name and highlight the one selected position.
 * The selected row gets a visible tip and the app background color; every other row gets an
 * invisible tip and white. setSelectIndex redraws the whole list.
 */
package com.lorvinex.taogg.cate;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.entity.Category;

import java.util.List;

public class CateListAdapter extends BaseQuickAdapter<Category,BaseViewHolder> {
    BaseActivity baseActivity;
    public CateListAdapter(BaseActivity activity,List<Category> data){
        super(R.layout.item_cate_list,data);
        baseActivity=activity;
    }
    /**
     * Starts at 0, so the first row is highlighted before any call. Values are not bounds-checked.
     */
    int selectIndex=0;
    public void setSelectIndex (int index ){
        selectIndex=index;
        // A full refresh is used because both the old and the new selected rows change appearance.
        notifyDataSetChanged();
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    @Override
    protected void convert(BaseViewHolder helper, Category item) {
        helper.setText(R.id.titleText,item.name);
        View bgView=helper.getView(R.id.bgLayout);
        View tipView=helper.getView(R.id.selectTip);
        // Both branches set visibility and color, because a recycled row keeps whatever state its
        // earlier binding gave it.
        if(selectIndex ==helper.getAdapterPosition()){
            tipView.setVisibility(View.VISIBLE);
            bgView.setBackgroundColor(baseActivity.getResources().getColor(R.color.app_backgroud_color));
        }else {
            // INVISIBLE keeps the tip's layout space, so the title does not shift between selected
            // and unselected rows.
            tipView.setVisibility(View.INVISIBLE);
            bgView.setBackgroundColor(baseActivity.getResources().getColor(R.color.white));
        }
    }
}
