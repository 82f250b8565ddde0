/*
 * Plays the page on screen in a single VideoView that moves from page to page. setup() has to run
 * before any other call, since it creates the list, adapter and player. The screen fills the list
 * with setData or addData, registers each media id's URL with addUrl, then sets the
 * position-to-media-id table. That table call, setCurrentPosition and each settled swipe lead to
 * startPlay, which finds a position's URL through the table and the url map. The loading flag lets
 * one refresh or load-more request go out at a time, until finishLoading() is called.
 */
package com.zendemex.health.video.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zendemex.health.bean.AliyunVideoListBean;
import com.zendemex.health.video.adapter.AliyunRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The swipe-through video list: one video a page, the page in view plays in a VideoView; a swipe
 * to the last page asks for more, a pull past the first asks to refresh. Positions map to the
 * media ids the list gave with addUrl (the correlation table).
 */
public class AliyunListPlayerView extends FrameLayout {

    public interface OnRefreshDataListener {
        void onRefresh();

        void onLoadMore();
    }

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private AliyunRecyclerViewAdapter adapter;
    private VideoView videoView;
    /**
     * Media id to playback URL, filled by addUrl and emptied by setData and destroy.
     */
    private final Map<String, String> urls = new HashMap<>();
    /**
     * Position to media id; together with urls it decides what a page plays, and a page missing
     * from either is not played.
     */
    private SparseArray<String> correlationTable = new SparseArray<>();
    private OnRefreshDataListener refreshListener;
    /**
     * The page whose holder now holds the player, or -1 when none; the scroll listener and
     * setCorrelationTable treat -1 as nothing playing.
     */
    private int currentPosition = -1;
    /** The page setCurrentPosition asked for, until the list's urls are in. */
    private int wantedPosition = -1;
    /**
     * Set when a refresh or load-more request goes out and cleared only by finishLoading, so later
     * idle scrolls ask for nothing in the meantime.
     */
    private boolean loading;
    /**
     * While true, startPlay loads the video but does not start it.
     */
    private boolean onBackground;

    public AliyunListPlayerView(Context context) {
        super(context);
    }

    public AliyunListPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup() {
        recyclerView = new RecyclerView(getContext());
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AliyunRecyclerViewAdapter(getContext());
        adapter.setVideoList(new ArrayList<>());
        recyclerView.setAdapter(adapter);
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoView = new VideoView(getContext());
        // Each video repeats until the page changes.
        videoView.setOnPreparedListener(mp -> mp.setLooping(true));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                // Only a settled scroll counts; by then the snap helper has brought one page fully
                // into view.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                // NO_POSITION (-1) when no page is fully visible, which skips playback below.
                int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (position >= 0 && position != currentPosition) {
                    startPlay(position);
                }
                if (refreshListener != null && !loading) {
                    // Load more fires on reaching the last page. Refresh fires on page 0 at the
                    // top edge while page 0 is the page playing, which the startPlay just above
                    // may already have made true.
                    if (position == adapter.getItemCount() - 1) {
                        loading = true;
                        refreshListener.onLoadMore();
                    } else if (position == 0 && !rv.canScrollVertically(-1) && currentPosition == 0) {
                        loading = true;
                        refreshListener.onRefresh();
                    }
                }
            }
        });
    }

    public void setOnRefreshDataListener(OnRefreshDataListener listener) {
        refreshListener = listener;
    }

    public void finishLoading() {
        loading = false;
    }

    public void setData(List<AliyunVideoListBean.VideoDataBean.VideoListBean> list) {
        urls.clear();
        // A copy, so later changes to the caller's list do not reach the adapter.
        adapter.setVideoList(new ArrayList<>(list));
        adapter.notifyDataSetChanged();
        // Resetting both lets the next setCorrelationTable start playback afresh at the first
        // visible page.
        currentPosition = -1;
        wantedPosition = -1;
    }

    public void addData(List<AliyunVideoListBean.VideoDataBean.VideoListBean> list) {
        // Adds pages without touching urls, the table or the playing page.
        adapter.appendVideos(list);
    }

    public void addUrl(String url, String mediaId) {
        urls.put(mediaId, url);
    }

    public SparseArray<String> getCorrelationTable() {
        return correlationTable;
    }

    public void setCorrelationTable(SparseArray<String> table) {
        correlationTable = table;
        // Starts playback only when nothing plays yet and there are pages. post defers startPlay
        // until after the pending layout, so the page's holder can exist by then.
        // findFirstVisibleItemPosition gives -1 when nothing is laid out, hence Math.max.
        if (currentPosition < 0 && adapter.getItemCount() > 0) {
            post(() -> startPlay(wantedPosition >= 0 ? wantedPosition : Math.max(0, layoutManager.findFirstVisibleItemPosition())));
        }
    }

    public void setCurrentPosition(int position) {
        // Cleared so startPlay treats the target as new even if it is the page already playing.
        // wantedPosition keeps the target for a later setCorrelationTable in case this attempt
        // finds no holder or URL.
        currentPosition = -1;
        wantedPosition = position;
        post(() -> startPlay(position));
    }

    public void moveToPosition(int position) {
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    public void setOnBackground(boolean background) {
        onBackground = background;
        // Resumes only if a page is playing; a page started while in the background was loaded but
        // left paused by startPlay.
        if (background) {
            videoView.pause();
        } else if (currentPosition >= 0) {
            videoView.start();
        }
    }

    public void destroy() {
        videoView.stopPlayback();
        urls.clear();
    }

    private void startPlay(int position) {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        String url = urls.get(correlationTable.get(position));
        // Leaves currentPosition unchanged when the page isn't bound or has no URL, so a later
        // table call or swipe can retry.
        if (!(holder instanceof AliyunRecyclerViewAdapter.MyViewHolder) || url == null) {
            return;
        }
        currentPosition = position;
        // A View can have only one parent, so the player is detached from the previous page before
        // addView.
        ViewGroup parent = (ViewGroup) videoView.getParent();
        if (parent != null) {
            parent.removeView(videoView);
        }
        ((AliyunRecyclerViewAdapter.MyViewHolder) holder).playerRoot.addView(videoView,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoView.setVideoURI(Uri.parse(url));
        if (!onBackground) {
            videoView.start();
        }
    }
}
