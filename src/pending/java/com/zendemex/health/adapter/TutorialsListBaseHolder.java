/*
 * View holder for tutorial list rows. Outside account mode, the constructor dims the title and
 * hides the divider, more and edit buttons. It points all three click targets at one listener that
 * forwards to RecyclerItemListener.onItemLongClick. bindData fills the title, status label,
 * creation date and validity period, and subclasses fill their own views and then call it.
 * setListener must run before the first click, because the click lambda uses the listener without
 * a null check.
 */
package com.zendemex.health.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.utils.TimeUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zendemex.health.R;
import com.zendemex.health.bean.TutorialsBean;

import app.ui.listener.RecyclerItemListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class TutorialsListBaseHolder extends RecyclerView.ViewHolder {
    public TextView createTime;
    public TextView title;
    public TextView status;

    public TextView period;

    public RecyclerItemListener listener;

    public TutorialsListBaseHolder(@NonNull View itemView, boolean isAccount) {
        super(itemView);
        createTime = itemView.findViewById(R.id.tv_create_time);
        title = itemView.findViewById(R.id.tv_title);
        status = itemView.findViewById(R.id.tv_status);

        period = itemView.findViewById(R.id.tv_period);

        // Rows not in account mode get a translucent title (alpha 0x80, about 50%) and hide the
        // divider, the more button and the edit button.
        if (!isAccount) {
            title.setTextColor(0x80334054);
            itemView.findViewById(R.id.line_dividing).setVisibility(View.GONE);
            itemView.findViewById(R.id.btn_more).setVisibility(View.GONE);
            itemView.findViewById(R.id.btn_edit).setVisibility(View.GONE);
        }

        // The more button, the edit button and the whole row all report through onItemLongClick
        // with child view type 0.
        View.OnClickListener onClickListener = v -> {
            listener.onItemLongClick(0, this, v);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        };

        itemView.findViewById(R.id.btn_more).setOnClickListener(onClickListener);
        itemView.findViewById(R.id.btn_edit).setOnClickListener(onClickListener);
        itemView.setOnClickListener(onClickListener);

    }

    public void setListener(RecyclerItemListener listener) {
        this.listener = listener;
    }

    public void bindData(TutorialsBean tutorialsBean, int position, @NonNull List<Object> payloads) {

        title.setText(tutorialsBean.getTitle());

        // Statuses 0, 1 and 2 get a label: 0 and 2 share one dim colour, and 1 has its own colour.
        // Any other value makes the label INVISIBLE, which keeps its space in the layout and
        // leaves its old text.
        switch (tutorialsBean.getStatus()) {
            case 0:
                status.setText("未开始");
                status.setTextColor(0x4D334054);
                status.setVisibility(View.VISIBLE);
                break;
            case 1:
                status.setText("正在进行中");
                status.setTextColor(0xFF53A327);
                status.setVisibility(View.VISIBLE);
                break;
            case 2:
                status.setText("已结束");
                status.setTextColor(0x4D334054);
                status.setVisibility(View.VISIBLE);
                break;
            default:
                status.setVisibility(View.INVISIBLE);
        }

        // 创建时间
        if (tutorialsBean.getCreateTime() != 0) {
            // A zero creation time counts as none and clears the text; otherwise only month and
            // day are shown.
            createTime.setText(TimeUtils.format(tutorialsBean.getCreateTime(), "MM月dd日"));
        } else {
            createTime.setText("");
        }

        // 生效周期
        if (tutorialsBean.getBeginTime() != 0 && tutorialsBean.getEndTime() != 0) {
            // Both ends must be non-zero, otherwise the period is cleared.
            Calendar beginCalendar = TimeUtils.getCalendar(tutorialsBean.getBeginTime());
            Calendar endCalendar = TimeUtils.getCalendar(tutorialsBean.getEndTime());
            SimpleDateFormat simpleDateFormat;
            // The year is printed only when begin and end fall in different years, and then on
            // both ends, which are joined by a hyphen.
            if (beginCalendar.get(Calendar.YEAR) == endCalendar.get(Calendar.YEAR)) {
                // A new SimpleDateFormat is made on each bind, using the device's default locale.
                simpleDateFormat = new SimpleDateFormat("MM月dd日", Locale.getDefault());
            } else {
                simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
            }
            period.setText(String.format(Locale.CHINA, "%s-%s", simpleDateFormat.format(beginCalendar.getTime()), simpleDateFormat.format(endCalendar.getTime())));
        } else {
            period.setText("");
        }
    }
}
