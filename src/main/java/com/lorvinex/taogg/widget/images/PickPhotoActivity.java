/*
 * Lists the device's image files in a three-column grid and returns the chosen file paths to the
 * caller. loadPhotos fills photos from MediaStore during initView, before the adapter is built
 * over that same list. A tap either returns at once when the limit is 1 or less, or toggles the
 * path in selected, which convert reads to mark cells. The done menu item returns the selection
 * through setResult.
 */
package com.lorvinex.taogg.widget.images;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.app.base.BaseTitleActivity;
import com.lorvinex.taogg.widget.AppToolBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Album picker: the device's images (MediaStore), newest first. Up to EXTRA_MAX_SELECT_NUM may be
 * chosen; the paths come back as RESULT_PHOTO_PATHS. With a limit of 1 a tap returns at once.
 */
public class PickPhotoActivity extends BaseTitleActivity {

    public static final String EXTRA_MAX_SELECT_NUM = "max_select_num";
    public static final String RESULT_PHOTO_PATHS = "photo_paths";

    /**
     * Read from EXTRA_MAX_SELECT_NUM and defaults to 1, which means single pick.
     */
    int maxSelectNum;
    List<String> photos = new ArrayList<>();
    /**
     * Holds the selected paths in tap order, as an ArrayList because putStringArrayListExtra takes
     * one.
     */
    ArrayList<String> selected = new ArrayList<>();
    PhotoAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pick_photo;
    }

    @Override
    protected void initView() {
        super.initView();
        setActionTitle("选择图片");
        maxSelectNum = getIntent().getIntExtra(EXTRA_MAX_SELECT_NUM, 1);
        setActionRightMenu(new AppToolBar.ActionMenuItem(1, "完成", getResources().getColor(R.color.text_content_color)),
                new AppToolBar.ActionMenuOnClickListener() {
                    @Override
                    public void onItemClick(AppToolBar.ActionMenuItem actionMenuItem) {
                        // An empty selection is refused with a message instead of returning no
                        // paths.
                        if (selected.size() == 0) {
                            showMsg("请选择图片");
                            return;
                        }
                        returnPhotos();
                    }
                });
        loadPhotos();
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(that, 3));
        adapter = new PhotoAdapter(photos);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                String path = photos.get(position);
                // With a limit of 1 or less the tapped path is added and returned at once, with no
                // toggling.
                if (maxSelectNum <= 1) {
                    selected.add(path);
                    returnPhotos();
                    return;
                }
                // A second tap on a path removes it. A new path is refused once the limit is
                // reached: with 9 selected and a limit of 9, a tenth tap only shows the limit
                // message.
                if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() >= maxSelectNum) {
                    showMsg("最多选择" + maxSelectNum + "张图片");
                    return;
                } else {
                    selected.add(path);
                }
                // The whole grid is refreshed so every cell's mark follows selected.
                adapter.notifyDataSetChanged();
            }
        });
        // The empty view shows when the query gave no rows or no cursor.
        findViewById(R.id.emptyView).setVisibility(photos.size() == 0 ? View.VISIBLE : View.GONE);
    }

    private void loadPhotos() {
        // Only the DATA column is read, newest first by DATE_ADDED, and a null cursor leaves the
        // list empty.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            photos.add(cursor.getString(0));
        }
        cursor.close();
    }

    private void returnPhotos() {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(RESULT_PHOTO_PATHS, selected));
        finish();
    }

    class PhotoAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        PhotoAdapter(List<String> data) {
            super(R.layout.activity_pick_photo_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            ImageView imageView = helper.getView(R.id.photoImage);
            Glide.with(that).load(item).into(imageView);
            // setGone shows checkText for paths in selected and hides it for all others.
            helper.setGone(R.id.checkText, selected.contains(item));
        }
    }
}
