/*
 * Inflates item_dou_video_layout through the activity and keeps its root and tickRecyclerView.
 * Both fields stay null until createView runs, and createView returns the root.
 */
package com.lorvinex.taogg.home;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.lorvinex.taogg.R;
import com.lorvinex.taogg.app.base.BaseActivity;

public class DouVideoUtil {
    BaseActivity baseActivity;
    View view;
    RecyclerView tickRecyclerView;


    public DouVideoUtil(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    public View createView() {
        view = baseActivity.getLayoutView(R.layout.item_dou_video_layout);
        tickRecyclerView = view.findViewById(R.id.tickRecyclerView);
        return view;
    }

}
