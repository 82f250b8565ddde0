/*
 * Shows search suggestion strings as single-line TextViews built in code, colouring every literal
 * occurrence of the current keyword. setKeyword stores the keyword that highlightKeyword reads at
 * bind time. It must therefore be set before rows are bound, and rows already on screen keep their
 * old highlighting until they are rebound. Clicks go to the base adapter's onItemClick with child
 * type 0 and then to the Sensors click tracker.
 */
package com.zendemex.health.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.utils.UIUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zendemex.base.BaseAdapter;
import com.zendemex.health.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchAssociateAdapter extends BaseAdapter<String, SearchAssociateAdapter.SearchAssociateViewHolder> {
    /**
     * This is null until setKeyword is called. Pattern.quote then throws inside highlightKeyword's
     * try, so rows appear with no highlight.
     */
    public String keyWord;

    /**
     * Pattern.quote makes regex characters in the keyword match literally, and matching is
     * case-sensitive: the keyword "a.b" colours "a.b" but not "axb". Matches do not overlap, so
     * "aa" in "aaaa" gives spans 0–2 and 2–4.
     */
    private SpannableString highlightKeyword(String content) {
        // 创建 SpannableString 对象
        SpannableString spannableString = new SpannableString(content);

        try {
            // 编译正则表达式模式（关键词按字面匹配）
            Pattern pattern = Pattern.compile(Pattern.quote(keyWord));
            // 创建 Matcher 对象
            Matcher matcher = pattern.matcher(spannableString);

            // 查找匹配项
            while (matcher.find()) {
                // 获取匹配项的起始位置和结束位置
                int start = matcher.start();
                int end = matcher.end();

                // 设置关键词的颜色
                spannableString.setSpan(new ForegroundColorSpan(0xFFB582FF), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            // Spans added before a failure stay, and the string is returned either way.
            e.printStackTrace();
        }

        return spannableString;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        textView.setTextColor(0xFF3F0000);
        textView.setTextSize(14);
        textView.setMaxLines(1);
        // The search icon is drawn at the start of the text, with an 11dp gap set on the next
        // line.
        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_edit_search, 0, 0, 0);
        textView.setCompoundDrawablePadding(UIUtils.dp2px(parent.getContext(), 11));
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both side margins are 23dp, converted to pixels for this context.
        layoutParams.leftMargin = layoutParams.rightMargin = UIUtils.dp2px(parent.getContext(), 23);
        textView.setLayoutParams(layoutParams);
        return new SearchAssociateViewHolder(textView);
    }

    public void setKeyword(String keyword) {
        this.keyWord = keyword;
    }

    @Override
    public void onBindItemViewHolder(@NonNull SearchAssociateViewHolder holder, int viewType, int position, @NonNull List<Object> payloads) {
        String text = getItem(position);
        // The span string replaces the whole text on each bind, so old highlights never carry
        // over.
        holder.getText().setText(highlightKeyword(text));
    }

    public class SearchAssociateViewHolder extends RecyclerView.ViewHolder {
        public TextView text;

        public SearchAssociateViewHolder(@NonNull TextView itemView) {
            super(itemView);
            text = itemView;
            itemView.setOnClickListener(v -> {
                onItemClick(0, this, v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        public TextView getText() {
            return text;
        }
    }
}
