package com.zendemex.health.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.utils.DeviceUtil;
import com.zendemex.base.BaseDialog;
import com.zendemex.health.R;
import com.zendemex.health.bean.MusicBean;
import com.zendemex.health.bean.SongsListMusicBean;

import app.notification.PlayerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌单弹出框：正在播放、喜欢、最近播放三个列表，点选一首即播放它。
 * playingId marks the track shown as current besides the tracks flagged playing; fromPlayBar is
 * true when the float play bar opened the dialog.
 */
public class MusicListDialog2 extends BaseDialog {

    private final String playingId;
    private final boolean fromPlayBar;
    private final List<MusicBean> songs = new ArrayList<>();
    private SongsListMusicBean songsListBean;
    private RecyclerView recyclerView;
    private int listIndex = 0;

    public MusicListDialog2(@NonNull Context context, String playingId, boolean fromPlayBar) {
        super(context, R.style.BaseDialog);
        this.playingId = playingId;
        this.fromPlayBar = fromPlayBar;
    }

    public SongsListMusicBean getSongsListBean() {
        return songsListBean;
    }

    /**
     * Setting the lists refreshes the one on show.
     */
    public void setSongsListBean(SongsListMusicBean songsListBean) {
        this.songsListBean = songsListBean;
        showList(listIndex);
    }

    public boolean isFromPlayBar() {
        return fromPlayBar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_music_list2);
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = DeviceUtil.getScreenSize(getContext()).widthPixels;
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setAttributes(layoutParams);
        }
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.recycler_music);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new SongAdapter());
    }

    @Override
    protected void initData() {
        showList(listIndex);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.tv_now_list).setOnClickListener(this);
        findViewById(R.id.tv_like_list).setOnClickListener(this);
        findViewById(R.id.tv_lately_list).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_now_list) {
            showList(0);
        } else if (id == R.id.tv_like_list) {
            showList(1);
        } else if (id == R.id.tv_lately_list) {
            showList(2);
        }
    }

    private void showList(int index) {
        listIndex = index;
        songs.clear();
        if (songsListBean != null) {
            List<MusicBean> list = index == 1 ? songsListBean.likeList
                    : index == 2 ? songsListBean.latelyList : songsListBean.nowList;
            if (list != null) {
                songs.addAll(list);
            }
        }
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    private boolean isCurrent(MusicBean music) {
        return music.playing || (music.musicId != null && music.musicId.equals(playingId));
    }

    private class SongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            textView.setPadding(40, 30, 40, 30);
            return new RecyclerView.ViewHolder(textView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            MusicBean music = songs.get(position);
            TextView textView = (TextView) holder.itemView;
            textView.setText(music.title);
            textView.setTextColor(Color.parseColor(isCurrent(music) ? "#3F7BF6" : "#333333"));
            textView.setOnClickListener(v -> {
                PlayerManager.getInstance().playWithListener(music.musicId, getContext(), null, null);
                dismiss();
            });
        }

        @Override
        public int getItemCount() {
            return songs.size();
        }
    }
}
