/*
 * Shows a full-screen vertical pager of videos that GoodsHttpManager.getDouhuoList delivers page
 * by page. ViewPagerLayoutManager reports page changes back to this fragment. The fragment then
 * plays the selected item's ListVideoView, stops the one leaving, and fetches the next page when
 * the second-to-last item is selected. The page id from each response is stored per user in
 * AppConfig, so the next start requests from that page. lists is shared with the adapter and
 * loadData appends to it. curPosition ties lifecycle and menu-visibility callbacks to the holder
 * that last started playing.
 */
package com.lorvinex.taogg.home;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.Volleyhttp.AbstractHttpRepsonse;
import com.lorvinex.taogg.Volleyhttp.GoodsHttpManager;
import com.lorvinex.taogg.app.AppConfig;
import com.lorvinex.taogg.entity.DouHuoData;
import com.lorvinex.taogg.home.play.ReferVideoAdapter;
import com.lorvinex.taogg.home.play.VideoEntity;
import com.lorvinex.taogg.widget.listvideo.ListVideoView;
import com.lorvinex.taogg.widget.listvideo.OnViewPagerListener;
import com.lorvinex.taogg.widget.listvideo.ViewPagerLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class DouVideoFragment extends BaseMainFragment implements OnViewPagerListener {
    @Override
    public int getLayoutId() {
        return R.layout.fragment_dou_video;
    }

    ReferVideoAdapter videoAdapter;
    RecyclerView recyclerView;
    /**
     * Page id sent with the next request; each successful non-empty response replaces it with the
     * server's page_id.
     */
    int pageid=0;
    /**
     * Page ids already requested. Load-more and onPageSelected both check it, so each id is
     * fetched at most once from either path.
     */
    Map<Integer,Boolean> pageRequestMap=new HashMap<>();
    ViewPagerLayoutManager pagerLayoutManager;
    List<VideoEntity> lists;
    public static DouVideoFragment newInstance() {
        return new DouVideoFragment();

    }

    @Override
    protected void initialize() {
        lists = new ArrayList<>();
    }
    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        // On finger lift during a drag at snap position 0, if the first child is at y 0 and the
        // list can still scroll down, the scroll is stopped. Returning false lets RecyclerView
        // handle the event as usual.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getActionMasked();
                switch (action) {
                    case MotionEvent.ACTION_UP:
                        if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING && pagerLayoutManager.findSnapPosition() == 0) {
                            if (recyclerView.getChildAt(0).getY() == 0) {
                                if (recyclerView.canScrollVertically(1)) {
                                    recyclerView.stopScroll();
                                }
                            }
                        }
                        break;
                }
                return false;
            }
        });
        pagerLayoutManager = new ViewPagerLayoutManager(baseActivity, OrientationHelper.VERTICAL);
        pagerLayoutManager.setOnViewPagerListener(this);
        // The adapter holds the same lists instance, so appends in loadData only need a notify
        // call.
        videoAdapter = new ReferVideoAdapter(baseActivity, lists);
        recyclerView.setLayoutManager(pagerLayoutManager);
        videoAdapter.bindToRecyclerView(recyclerView);
        videoAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (pageRequestMap.get(pageid) == null) {
                    pageRequestMap.put(pageid, true);
                    flag = 1;
                    loadData();
                }
            }
        }, recyclerView);
        // The first request uses the page id stored for this user, not 0.
        pageid = getLastPageId();
        loadData();
    }
    private void saveLastPageId(int pageid) {
        debugError("lastPageId = "+pageid);
        // The key includes the user id, so each user on the device resumes from their own page.
        AppConfig.setIntByKey("lastPageId" + AppConfig.getUserId(), pageid);
    }

    private int getLastPageId() {
        return AppConfig.getIntByKey("lastPageId" + AppConfig.getUserId());
    }
    int flag=0;
    private void loadData(){
        GoodsHttpManager.getInstance().getDouhuoList(pageid, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                // Runs before any check, so the load-more footer is cleared even on an error or
                // empty reply.
                videoAdapter.loadMoreComplete();
                if (flag == 2) {
                    lists.clear();
                }
                DouHuoData douHuoData = (DouHuoData) response;
                if (douHuoData.getS() != 1) {
                    baseActivity.showMsg(douHuoData.getErr_str());
                } else {
                    if (douHuoData.getD() == null || douHuoData.getD().getData() == null ||
                            douHuoData.getD().getData().size() == 0) {
                        // An empty page leaves pageid unchanged. Its pageRequestMap entry is
                        // already set, so neither load path requests that id again.
                        return;
                    }
                    lists.addAll(douHuoData.getD().getData());
                    // A list that held nothing before needs a full refresh; later pages notify only
                    // the rows added at its end, e.g. 10 rows and 10 new items inserts 10 to 19.
                    if (lists.size() == douHuoData.getD().getData().size()) {
                        videoAdapter.notifyDataSetChanged();
                    } else {
                        videoAdapter.notifyItemRangeInserted(lists.size() - douHuoData.getD().getData().size(), douHuoData.getD().getData().size());
                    }
                    // Stored right after each page arrives, so the next launch starts from the
                    // page after the last one received.
                    pageid= douHuoData.d.page_id;
                    saveLastPageId(pageid);
                }
            }
        });
    }
    @Override
    public void onInitComplete() {
        // The layout manager signals that the first page is laid out, so position 0 starts without
        // a selection event.
        playVideo(0);
    }
    @Override
    public void onPageSelected(int position, boolean isBottom) {
        playVideo(position);
        // Prefetch point: with 10 videos loaded, selecting position 8 requests the page for the
        // current pageid, provided it was not requested before.
        if (position == lists.size() - 2
                && pageRequestMap.get(pageid) == null) {
            pageRequestMap.put(pageid,true);
            loadData();
        }
    }

    @Override
    public void onPageRelease(boolean isNext, int position) {
        releaseVideo(position);
    }
    private VideoEntity getCurPlayVideoInfo() {
        return videoAdapter.getDataByPosition(curPosition);
    }
    /**
     * Adapter position of the last video that playVideo started; onResume, onPause, onDestroy and
     * setMenuVisibility all act on it.
     */
    int curPosition;
    private void playVideo(int position) {
        VideoEntity videoEntity = videoAdapter.getDataByPosition(position);
        // Returns null when the row is not laid out yet; in that case nothing plays and
        // curPosition keeps its old value.
        final BaseViewHolder viewHolder = (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(position);
        if (viewHolder != null) {
            final ListVideoView videoView = viewHolder.getView(R.id.videoView);
            final ImageView coverImage = viewHolder.getView(R.id.coverImage);
            final ImageView videoPlayStart = viewHolder.getView(R.id.videoPlayStart);
            curPosition = position;
            // A view that is already playing is left alone, so a repeated selection of the same
            // page does not reload the stream.
            if (viewHolder != null && !videoView.isPlaying()) {
                videoView.setVideoPath(videoEntity.getVideo_url());
                videoView.getMediaPlayer().setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                        switch (what) {
                            // The cover and play icon stay up until the first frame renders, which
                            // avoids a blank frame while buffering.
                            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                                coverImage.setVisibility(View.INVISIBLE);
                                videoPlayStart.setVisibility(View.GONE);
                                break;
                        }
                        return false;
                    }
                });
                videoView.getMediaPlayer().setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(IMediaPlayer mp) {
                        // Restarts the same clip after it ends, so a clip keeps replaying while
                        // its page stays selected even though looping is set off.
                        videoView.start();
                    }
                });
                videoView.setLooping(false);
                videoView.prepareAsync();
            }
        }
    }

    /**
     * Stops the video leaving the screen. A position whose holder is no longer laid out is
     * skipped.
     */
    private void releaseVideo(int position) {
        if (recyclerView != null) {
            BaseViewHolder viewHolder = (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(position);
            if (viewHolder != null) {
                ListVideoView videoView = viewHolder.getView(R.id.videoView);
                if (videoView != null) {
                    videoView.stopPlayback();
                }
            }
        }

    }

    private void pause(int position) {
        if (recyclerView != null) {
            BaseViewHolder viewHolder = (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(position);
            if (viewHolder != null) {
                ListVideoView videoView = viewHolder.getView(R.id.videoView);
                if (videoView != null) {
                    videoView.pause();
                }
            }
        }

    }

    /**
     * Restarts the video at a position and hides its play icon. This has no effect if that row has
     * no laid-out holder.
     */
    private void start(int position) {
        if (recyclerView != null) {
            BaseViewHolder viewHolder = (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(position);
            if (viewHolder != null) {
                ListVideoView videoView = viewHolder.getView(R.id.videoView);
                ImageView videoPlayStart = viewHolder.getView(R.id.videoPlayStart);

                if (videoView != null) {
                    videoView.start();
                    videoPlayStart.setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume restarts playback only while this page is the visible menu page, as recorded by
        // setMenuVisibility.
        if(menuVisible) {
            start(curPosition);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pause(curPosition);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseVideo(curPosition);
    }

    boolean menuVisible;
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        this.menuVisible=menuVisible;
        if (menuVisible) {
            start(curPosition);
        } else {
            pause(curPosition);
        }
    }
}
