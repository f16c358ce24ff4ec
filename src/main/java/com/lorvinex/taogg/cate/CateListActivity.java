/*
 * Shows a two-pane category browser: a vertical list of top-level categories taken from the
 * dynamic config on the left, and a three-column grid of the chosen category's subcategories on
 * the right. Tapping a top-level row stores the selection in CateListAdapter and then rebuilds the
 * grid through createItem. Tapping a grid tile opens ChildCateListActivity with the selected
 * top-level category and the tapped subcategory. At start the category passed in the intent is
 * preselected by name, or the first entry if none was passed.
 */
package com.lorvinex.taogg.cate;

import android.content.Intent;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.app.AppConfig;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.entity.Category;

import java.util.List;

public class CateListActivity extends BaseActivity {
    /**
     * Key for an optional Category to preselect; it is matched against the configured list by its
     * name field, not by identity.
     */
    public static final String EXTRA_CATE = "extraCate";
    @Override
    protected int getLayoutId() {
        return R.layout.activity_cate_list;
    }

    @Override
    public int getStatusBarColor() {
        return R.color.colorAccent;
    }

    Category category;

    @Override
    protected boolean isShowToolBar() {
        return true;
    }

    CateListAdapter cateListAdapter;
    List<Category> lists;

    @Override
    protected void initView() {
        setActionTitle("商品分类");
        setActionBgColor(R.color.colorAccent);
        mToolBar.setBackResource(R.drawable.qrcode_back_icon);
        mToolBar.setTitleColor(R.color.white);
        setDarkStatusBar();
        // Null when the caller passed no category; the else branch below handles that case.
        category = (Category) getIntent().getSerializableExtra(EXTRA_CATE);
        // The same list instance backs the adapter and is indexed by click positions, so a
        // position means the same entry in both.
        lists = AppConfig.getDynamicConfig().getCat();
        firstRecyclerView = (RecyclerView) this.findViewById(R.id.firstRecyclerView);
        listLayout = (LinearLayout) this.findViewById(R.id.listLayout);
        cateListAdapter = new CateListAdapter(this, lists);
        firstRecyclerView.setLayoutManager(new LinearLayoutManager(that, LinearLayoutManager.VERTICAL, false));
        cateListAdapter.bindToRecyclerView(firstRecyclerView);
        cateListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The selection must be stored before createItem, because the grid's click
                // listener reads the top-level category back through getSelectIndex.
                cateListAdapter.setSelectIndex(position);
                Category cat = lists.get(position);
                createItem(cat);
            }
        });
        // The first name match is built and selected, and the method returns. If no name matches,
        // no grid is built and the adapter keeps its default selection of 0.
        if (category != null) {
            for (int i = 0; i < lists.size(); i++) {
                if (category.name.equals(lists.get(i).name)) {
                    createItem(lists.get(i));
                    cateListAdapter.setSelectIndex(i);
                    return;
                }
            }
        } else {
            // Index 0 agrees with the adapter's default selectIndex, so the highlighted row and
            // the grid match without a setSelectIndex call. This branch needs a non-empty list.
            Category cat = lists.get(0);
            createItem(cat);
        }

    }

    RecyclerView firstRecyclerView;
    LinearLayout listLayout;

    private void createItem(Category cat) {
        // Clears the previous block so that each new selection replaces the grid instead of adding
        // another below it.
        listLayout.removeAllViews();

        // The bound of 1 means exactly one grid block is built per call.
        for (int i = 0; i < 1; i++) {
            View view = getLayoutView(R.layout.cate_item_layout);
            final ItemListAdapter adapter = new ItemListAdapter(that, cat.subs);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new GridLayoutManager(that, 3));
            adapter.bindToRecyclerView(recyclerView);
            listLayout.addView(view);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
                    Intent intent = new Intent();
                    intent.setClass(that, ChildCateListActivity.class);
                    // Reading the selection from the adapter gives the same category as cat, since
                    // on every path the shown grid belongs to the selected index.
                    intent.putExtra(ChildCateListActivity.EXTRA_CATE, cateListAdapter.getItem(cateListAdapter.getSelectIndex()));
                    intent.putExtra(ChildCateListActivity.EXTRA_CHILD_CATE, adapter.getItem(position));
                    startActivity(intent);
                }
            });
        }
    }

}
