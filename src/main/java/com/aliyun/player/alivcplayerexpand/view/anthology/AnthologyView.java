/*
 * A pop-up episode list for a player: it inflates a layout with a ListView inside a wrapper, fills
 * the rows from AnthologyBean items, and colours the row whose content id equals the current
 * anthology string. Callers pass data through setAnthologyItem, open the panel with showAtTop and
 * receive callbacks through OnAnthologyClickListener. Tapping a row closes the wrapper, calls
 * onJustHide, then onAnthologyClick with that item. A touch that reaches this view while the
 * wrapper is open closes it and calls only onJustHide. The panel starts hidden.
 */
package com.aliyun.player.alivcplayerexpand.view.anthology;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.aliyun.player.alivcplayerexpand.R;
import com.aliyun.player.alivcplayerexpand.bean.AnthologyBean;
import com.aliyun.player.alivcplayerexpand.theme.ITheme;
import com.aliyun.player.alivcplayerexpand.theme.Theme;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 选集列表
 */
public class AnthologyView extends LinearLayout implements ITheme {

    public ListView mListView;
    public LinearLayout mWrapperView;
    /**
     * Colour resource picked by setTheme; it starts as blue.
     */
    public int themeColorResId = R.color.alivc_blue;
    /**
     * Shared with the adapter, which reads it on every row; null counts as zero rows.
     */
    public List<AnthologyBean> mAnthologyItems;
    public BaseAdapter mAdapter;

    public OnAnthologyClickListener mOnAnthologyClickListener;
    /**
     * Compared with each item's content id to choose the row's text colour.
     */
    public String mCurrentAnthology;

    /**
     * onJustHide is called on every close from a row tap or a touch, while onAnthologyClick is
     * called only after a row tap.
     */
    public interface OnAnthologyClickListener {
        void onAnthologyClick(AnthologyBean anthology);
        void onJustHide();
    }

    public AnthologyView(@NonNull Context context) {
        super(context);
        init();
    }

    public AnthologyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnthologyView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor ends here; the inflate must run before the findViewById calls, or both
     * views would be null.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.alivc_view_anthology, this, true);
        mListView = findViewById(R.id.quality_view);
        mWrapperView = findViewById(R.id.ll_wrapper);
        // Single choice mode means the list marks at most one row as checked.
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setHorizontalScrollBarEnabled(false);

        mAdapter = new AnthologyAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Order matters: the panel is already hidden and onJustHide has run before the
                // listener gets the chosen item. The position indexes mAnthologyItems directly,
                // matching getItemId.
                hide();
                if (mOnAnthologyClickListener != null) {
                    mOnAnthologyClickListener.onJustHide();
                }

                if (mOnAnthologyClickListener != null && mAnthologyItems != null) {
                    mOnAnthologyClickListener.onAnthologyClick(mAnthologyItems.get(position));
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        // The panel starts closed until showAtTop is called.
        hide();
    }

    /**
     * Calling hide on a closed or missing wrapper has no effect, so it is safe to call more than
     * once.
     */
    public void hide() {
        if (mWrapperView != null) {
            if (mWrapperView.getVisibility() == VISIBLE) {
                mWrapperView.setVisibility(GONE);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Visibility is read from the wrapper, which hide() hides. While the wrapper is
        // visible, every touch that reaches this view closes the panel and is consumed, never
        // passed to super.
        if (mWrapperView.getVisibility() == VISIBLE) {
            hide();
            if (mOnAnthologyClickListener != null) {
                mOnAnthologyClickListener.onJustHide();
            }
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * The list is kept by reference, not copied. Setting the same adapter again makes the ListView
     * query getCount and rebuild every row, so the new items and highlight appear.
     */
    public void setAnthologyItem(List<AnthologyBean> anthologyItems, String currentAnthology) {
        mAnthologyItems = anthologyItems;
        mCurrentAnthology = currentAnthology;

        String s = "currentAnthology is " + currentAnthology;

        if (mAdapter != null) {
            mListView.setAdapter(mAdapter);
        }
    }

    /**
     * Only stores the id; row colours change the next time getView runs for those rows.
     */
    public void setCurrentAnthology(String currentAnthology) {
        mCurrentAnthology = currentAnthology;
    }

    public void setOnAnthologyClickListener(OnAnthologyClickListener listener) {
        mOnAnthologyClickListener = listener;
    }

    /**
     * 设置主题
     */
    @Override
    public void setTheme(Theme theme) {
        // Any theme not matched below, including null, falls back to blue.
        if (theme == Theme.Blue) {
            themeColorResId = R.color.alivc_blue;
        } else if (theme == Theme.Green) {
            themeColorResId = R.color.alivc_green;
        } else if (theme == Theme.Orange) {
            themeColorResId = R.color.alivc_orange;
        } else if (theme == Theme.Red) {
            themeColorResId = R.color.alivc_red;
        } else {
            themeColorResId = R.color.alivc_blue;
        }
    }

    /**
     * Shows the wrapper whether or not items are set; with a null list it opens empty.
     */
    public void showAtTop() {
        mWrapperView.setVisibility(VISIBLE);
    }


    /**
     * The constructor is private, so only the enclosing view creates it, and it reads the view's
     * fields directly.
     */
    public class AnthologyAdapter extends BaseAdapter {

        private AnthologyAdapter() {
        }

        @Override
        public int getCount() {
            // Returning 0 for a null list keeps getView from being called with no data.
            return mAnthologyItems != null ? mAnthologyItems.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mAnthologyItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on each call instead of reusing convertView.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.anthology_ratetype_item, null);
            TextView tv_anthology = view.findViewById(R.id.tv_clarity);

            if (mAnthologyItems != null) {
                AnthologyBean anthology = mAnthologyItems.get(position);
                String anthologyId = anthology.getContentId();
                tv_anthology.setText(anthology.getTitle());

                String s = "currentAnthology is " + mCurrentAnthology + " ---- anthology is " +
                        anthologyId + " title is ----" + anthology.getTitle();

                // For example, with current id "7", the item whose id is "7" gets the selected
                // colour and every other row gets white.
                if (anthologyId.equals(mCurrentAnthology)) {
                    tv_anthology.setTextColor(ContextCompat.getColor(
                            getContext(),
                            R.color.clarity_select_color));
                } else {
                    tv_anthology.setTextColor(ContextCompat.getColor(getContext(), R.color.alivc_common_bg_white));
                }
            }
            return view;
        }
    }
}
