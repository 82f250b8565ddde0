/*
 * Binds a list of video entries to item views for a RecyclerView-based player list: each holder
 * exposes a cover image, a player container and a root view, and binding only loads the cover. The
 * list is replaced through setVideoList without a change notification, or extended through
 * appendVideos, which does notify the inserted range.
 */
package com.zendemex.health.video.adapter;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zendemex.health.R;
import com.zendemex.health.bean.AliyunVideoListBean;

import app.util2.FrescoImageUtils;

import java.util.List;

public class AliyunRecyclerViewAdapter extends RecyclerView.Adapter<AliyunRecyclerViewAdapter.MyViewHolder> {

    /**
     * Null until setVideoList runs; in that state getItemCount reports 0 and getVideoItem returns
     * null.
     */
    public List<AliyunVideoListBean.VideoDataBean.VideoListBean> videoList;
    public Context context;
    /**
     * Display width and height in pixels, read once when the adapter is built.
     */
    public Point screenSize = new Point();

    public AliyunRecyclerViewAdapter(Context context) {
        this.context = context;
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        screenSize.x = metric.widthPixels;
        screenSize.y = metric.heightPixels;
    }


    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView coverImage;
        public FrameLayout playerRoot;
        public ViewGroup rootView;

        public MyViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.img_thumb);
            playerRoot = itemView.findViewById(R.id.list_player_root);
            rootView = itemView.findViewById(R.id.root_view);
        }

        public ViewGroup getRootView() {
            return rootView;
        }

        public SimpleDraweeView getCoverImage() {
            return coverImage;
        }
    }

    public void setVideoList(List<AliyunVideoListBean.VideoDataBean.VideoListBean> data) {
        videoList = data;
    }

    @Override
    public void onBindViewHolder(MyViewHolder myHolder, int position) {
        AliyunVideoListBean.VideoDataBean.VideoListBean videoItem = videoList.get(position);
        SimpleDraweeView coverImage = myHolder.getCoverImage();
        // An empty cover URL clears the image view.
        if(!TextUtils.isEmpty(videoItem.getCoverUrl())){
            coverImage.setImageURI(FrescoImageUtils.INSTANCE.createWebpUrl(videoItem.getCoverUrl()));
        } else {
            // The cast picks the Uri overload of setImageURI, since a bare null would match more
            // than one overload.
            coverImage.setImageURI((Uri) null);
        }
    }

    @Override
    public int getItemCount() {
        return videoList == null ? 0 : videoList.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_list_player_recyclerview_item, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * 获取item
     */
    public AliyunVideoListBean.VideoDataBean.VideoListBean getVideoItem(int position) {
        // Any position outside 0..size-1 yields null instead of throwing; with 3 items, position 3
        // or -1 returns null.
        if (videoList == null || videoList.size() == 0 || position < 0 || position > videoList.size() - 1) {
            return null;
        }
        return videoList.get(position);
    }

    /**
     * 添加list
     */
    public void appendVideos(List<AliyunVideoListBean.VideoDataBean.VideoListBean> videoDataBeanList) {
        // Items are added before notifying so the start index can be taken from the new size: 4
        // existing plus 2 new gives size 6, so the range starts at 6 - 2 = 4 with count 2.
        videoList.addAll(videoDataBeanList);
        notifyItemRangeInserted(videoList.size() - videoDataBeanList.size(), videoDataBeanList.size());

    }
}
