/*
 * Abstract base for university feed rows. The constructor wires clicks on the whole row and on an
 * optional btn_more to dispatchClick. dispatchClick forwards them to the RecyclerItemListener set
 * afterwards through setListener, and clicks that arrive before a listener is set are dropped. The
 * class also supplies the author-and-time line helpers, and subclasses fill their views in bind.
 */
package com.zendemex.health.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zendemex.base.view.ImageButton;
import com.zendemex.health.R;
import com.zendemex.health.bean.UniversityFeedBean;

import app.health.util.StringUtils;
import app.ui.listener.RecyclerItemListener;

import java.util.List;
import java.util.Locale;

/**
 * Base for university rows. Clicks on the row and on the optional more button are routed to the
 * listener.
 */
public abstract class UniversityBaseHolder extends RecyclerView.ViewHolder {
    public RecyclerItemListener listener;

    public UniversityBaseHolder(@NonNull View itemView, boolean showMoreButton) {
        super(itemView);
        // 整个 item 的点击
        itemView.setOnClickListener(v -> {
            dispatchClick(0, this, v);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // The button may be absent from a layout. showMoreButton can only make it visible; when
        // false, the layout's own visibility stands.
        ImageButton imageButton = itemView.findViewById(R.id.btn_more);
        if (imageButton != null) {
            if (showMoreButton) {
                imageButton.setVisibility(View.VISIBLE);
            }
            imageButton.setOnClickListener(v -> {
                dispatchClick(0, this, v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    public void setListener(RecyclerItemListener listener) {
        this.listener = listener;
    }

    /**
     * 基类监听
     */
    public void dispatchClick(int childViewType, RecyclerView.ViewHolder holder, View view) {
        if (listener != null) {
            // Row and button clicks both reach the listener through onItemLongClick, with the
            // child type 0 that the constructor's lambdas pass.
            listener.onItemLongClick(childViewType, holder, view);
        }
    }

    /**
     * With an author the text is "author·time", joined by a middle dot; a null or empty author, as
     * judged by StringUtils.isEmpty, gives only the time.
     */
    public void setTimeText(TextView textView, String authorName, long createTime) {
        String text = "";
        if (StringUtils.isEmpty(authorName)) {
            text = formatTimeAgo(createTime) + "";
        } else {
            text = String.format(Locale.CHINA, "%s·%s", authorName, formatTimeAgo(createTime));
        }

        textView.setText(text);
    }

    /**
     * createTime is in epoch milliseconds, and division truncates: 3000 s gives 50分钟前, 6000 s
     * gives 1小时前, 29 days gives 4周前 and 400 days gives 1年前. Anything under ten minutes gives 刚刚,
     * and so does a createTime in the future, since its difference is negative.
     */
    public static String formatTimeAgo(long createTime) {
        // 获取当前时间戳
        long currentTime = System.currentTimeMillis();
        // 计算时间差
        long diffSeconds = (currentTime - createTime) / 1000;

        if (diffSeconds < 60 * 10) {
            return "刚刚";
        } else if (diffSeconds < 60 * 100) {
            return diffSeconds / 60 + "分钟前";
        } else if (diffSeconds < 60 * 60 * 24) {
            return diffSeconds / 3600 + "小时前";
        } else if (diffSeconds < 60 * 60 * 24 * 7) {
            return diffSeconds / (3600 * 24) + "天前";
        } else if (diffSeconds < 60 * 60 * 24 * 30) {
            return diffSeconds / (3600 * 24 * 7) + "周前";
        } else if (diffSeconds < 60 * 60 * 24 * 365) {
            return diffSeconds / (3600 * 24 * 30) + "月前";
        } else {
            return diffSeconds / (3600 * 24 * 365) + "年前";
        }
    }

    /**
     * Called by the adapter with a non-null item; payloads come straight from the adapter's bind
     * call.
     */
    public abstract void bind(@NonNull UniversityFeedBean.ListBean item, int position, @NonNull List<Object> payloads);
}
