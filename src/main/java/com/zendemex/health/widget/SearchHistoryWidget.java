/*
 * Shows a search panel made of two parts: the user's past search keywords as tappable tags, and a
 * two-column grid of hot searches fetched from the server. Past keywords are stored as a JSON
 * string list in UserDefaults under "search_history_" plus the business type. setBusinessType must
 * run before addHistory or the clear button so that saving, loading and clearing all use the same
 * key. Tapping a tag, or a hot item with no download URL, passes its keyword to the
 * OnQuicklySearchListener. A hot item with a download URL is opened through UrlRouter instead.
 */
package com.zendemex.health.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.cache.UserDefaults;
import com.ixrorel.basic.gson.GsonUtil;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.SimpleResponse;
import com.ixrorel.basic.utils.UIUtils;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendemex.base.adapter.HotSearchAdapter;
import com.zendemex.base.bean.HotSearchParser;
import com.zendemex.base.bean.ResponseDataBeanInt;
import com.zendemex.health.R;

import app.http.task.BaseTask;
import app.util2.UrlRouter;
import app.request.HotSearchRequest;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SearchHistoryWidget extends ConstraintLayout {
    // 历史
    public FlexboxLayout historyLayout;
    // 热搜
    public RecyclerView hotSearchRecycler;
    public HotSearchAdapter hotSearchAdapter;
    // 热搜标题
    public TextView hotTitle;
    // 间距
    public int horizontalPadding;
    public int verticalPadding;
    /**
     * May be null; KeywordClickListener checks it before each call, so taps still get tracked with
     * no listener set.
     */
    public OnQuicklySearchListener quicklySearchListener;
    // 搜索历史
    public List<String> history = new ArrayList<>();
    // 业务类型
    public int businessType;

    public SearchHistoryWidget(Context context) {
        this(context, null);
    }

    public SearchHistoryWidget(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("ClickableViewAccessibility")
    public SearchHistoryWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Returning true consumes every touch that reaches this container itself, so touches on
        // empty space do not pass to views underneath; children still get their own touches first.
        setOnTouchListener((v, event) -> {
            return true;
        });
        LayoutInflater.from(context)
                .inflate(R.layout.widget_search_history, this);
        historyLayout = findViewById(R.id.layout_history);

        hotSearchRecycler = findViewById(R.id.recycler_hot_search);
        hotTitle = findViewById(R.id.tv_hot_title);
        hotSearchRecycler.setLayoutManager(new GridLayoutManager(context, 2));
        hotSearchAdapter = new HotSearchAdapter();
        hotSearchRecycler.setAdapter(hotSearchAdapter);


        // Converted once from dp here; createHistoryTag reads both values for every tag, so they
        // must be set before any history is loaded.
        horizontalPadding = UIUtils.dp2px(context, 16);
        verticalPadding = UIUtils.dp2px(context, 3);
        // Empties both the in-memory list and the stored key for the current business type, then
        // hides the title, the button and the tag area; addHistory checks that hidden state to
        // show them again.
        findViewById(R.id.btn_clear).setOnClickListener(v -> {
            history.clear();
            UserDefaults.getInstance()
                    .remove("search_history_" + businessType);
            findViewById(R.id.tv_title2).setVisibility(View.GONE);
            findViewById(R.id.btn_clear).setVisibility(View.GONE);
            historyLayout.setVisibility(View.GONE);
            historyLayout.removeAllViews();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // A hot item with a non-empty download URL is routed as a link; otherwise a
        // KeywordClickListener is reused so hot items and history tags reach the same callback.
        hotSearchAdapter.setOnItemClickListener(hotSearchRecycler, (parentPosition, view, position) -> {
            HotSearchParser item = hotSearchAdapter.getItem(position);
            if (item.getDownloadUrl() != null && !item.getDownloadUrl().isEmpty()) {
                UrlRouter.getInstance().openUrl(context, item.getDownloadUrl());
            } else  {
                new KeywordClickListener(item.getTitle()).onClick(view);
            }

        });
    }

    /**
     * 获取历史搜索数据
     */
    private void loadHistory(int businessType) {
        // The "[]" default makes a missing key parse to an empty list, which returns early below.
        String history = UserDefaults.getInstance()
                .getValue("search_history_" + businessType, "[]");

        // Any parse failure is swallowed, so stored text that is not a JSON string list just
        // leaves the history unloaded.
        try {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            List<String> list = GsonUtil.createGson().fromJson(history, type);
            // On null or empty data the title, clear button and tag area keep whatever visibility
            // the layout gave them.
            if (list == null || list.size() <= 0) return;
            // Only TYPE_THREE clears the in-memory list before appending; for other types a
            // repeated call appends the stored entries again. Tag views are always appended
            // without removing the existing ones.
            if (businessType == BusinessType.TYPE_THREE) {
                this.history.clear();
            }
            this.history.addAll(list);
            for (String s : list) {
                historyLayout.addView(createHistoryTag(s));
            }
            findViewById(R.id.tv_title2).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_clear).setVisibility(View.VISIBLE);
            historyLayout.setVisibility(View.VISIBLE);
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds one pill-shaped tag whose click reports this exact keyword.
     */
    private TextView createHistoryTag(String s) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(14);
        textView.setTextColor(0x80334054);
        textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        textView.setText(s);
        textView.setBackgroundResource(R.drawable.shape_color_f3f3f3_r22);
        textView.setOnClickListener(new KeywordClickListener(s));
        return textView;
    }

    /**
     * Sets the key used by later saves and clears, and loads the stored history at once.
     */
    public void setBusinessType(int businessType) {
        this.businessType = businessType;
        loadHistory(businessType);
    }


    /**
     * 填充热搜内容
     */
    public void showHotSearch(int businessType) {
        // Only TYPE_ONE shows the hot-search title and grid and requests data; other types leave
        // them as the layout set them.
        if (businessType == BusinessType.TYPE_ONE) {
            hotTitle.setVisibility(VISIBLE);
            hotSearchRecycler.setVisibility(VISIBLE);
            requestHotSearch(new HotSearchRequest());
        }

    }

    /**
     * 添加历史
     */
    public void addHistory(String keyword) {
        // Moves the keyword to the front and keeps at most 10 entries, e.g. [a,b,c] plus b becomes
        // [b,a,c], and an 11th new keyword drops the last, oldest entry.
        history.remove(keyword);
        history.add(0, keyword);
        if (history.size() > 10) {
            history.remove(history.size() - 1);
        }
        UserDefaults.getInstance()
                .setValue("search_history_" + businessType, GsonUtil.createGson().toJson(history));
        // All tags are rebuilt so their order always matches the list.
        historyLayout.removeAllViews();
        for (String s : history) {
            historyLayout.addView(createHistoryTag(s));
        }
        // Needed after a clear, or when nothing was loaded, because both leave these views hidden.
        if (historyLayout.getVisibility() != VISIBLE) {
            findViewById(R.id.tv_title2).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_clear).setVisibility(View.VISIBLE);
            historyLayout.setVisibility(View.VISIBLE);
        }
    }


    public interface OnQuicklySearchListener {
        void onKeywordSelected(String keyword);
    }

    public void setOnQuicklySearchListener(OnQuicklySearchListener quicklySearchListener) {
        this.quicklySearchListener = quicklySearchListener;
    }

    /**
     * On success the returned items are appended to whatever the adapter already holds. This
     * method handles no failure case.
     */
    private void requestHotSearch(BaseTask<ResponseDataBeanInt<HotSearchParser>> initTask) {
        HttpTool.start(getContext(), initTask, new SimpleResponse<ResponseDataBeanInt<HotSearchParser>>(true) {

            @Override
            public void onSuccess(ResponseDataBeanInt<HotSearchParser> result) {
                hotSearchAdapter.addAll(result.getList());
                hotSearchAdapter.notifyDataSetChanged();
            }
        });
    }

    public class KeywordClickListener implements View.OnClickListener {
        public String keyword;

        public KeywordClickListener(String keyword) {
            this.keyword = keyword;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (quicklySearchListener != null) {
                quicklySearchListener.onKeywordSelected(keyword);

            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    // 业务类型
    @Retention(RetentionPolicy.SOURCE)
    public @interface BusinessType {
        /**
         * This class checks only TYPE_ONE and TYPE_THREE; each value also picks its own storage
         * key, e.g. 3 reads and writes "search_history_3".
         */
        int TYPE_ONE = 1;
        int TYPE_TWO = 2;
        int TYPE_THREE = 3;
        int TYPE_FOUR = 4;
    }
}
