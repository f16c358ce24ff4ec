/*
 * Backs a ViewPager with a list: getCount gives the page total, instantiateItem has the subclass
 * build the view for that position, adds it to the container and returns the view itself as the
 * page key, and destroyItem removes that view again.
 */
package com.lorvinex.taogg.core.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * One page per list item; the subclass builds each page's view in createItemView.
 */
public abstract class BasePageAdapter<T> extends PagerAdapter {
    protected List<T> lists;

    public BasePageAdapter(List<T> lists) {
        this.lists = lists;
    }

    public abstract View createItemView(T item);

    @Override
    public int getCount() {
        return lists == null ? 0 : lists.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // This matches because instantiateItem returns the page view as its key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = createItemView(lists.get(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
