/*
 * Lists the entries of a consult order, each shown as a title and text row whose layout depends on
 * the entry's status. getItemViewType returns the status itself. onCreateViewHolder inflates a
 * matching layout for 2, 3, 5, 7, 11, 12 and 13, and any other value gets the layout for 3.
 * onBindViewHolder casts the holder back using the same status. On status 11 a button tap goes to
 * the registered OnEntryActionListener, on 12 a tap only shows a message that the service time can
 * be changed once, and on 5 a tap copies the entry text to the clipboard. Entries are replaced as
 * a whole through setEntries, which redraws every row.
 */
package com.zendemex.health.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.log.Log;
import com.ixrorel.basic.view.UIToast;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zendemex.base.view.Button;
import com.zendemex.base.view.ImageButton;
import com.zendemex.health.R;
import com.zendemex.health.bean.ConsultOrPourOrderEnttiy;

import java.util.ArrayList;
import java.util.List;

public class NewConsultInsideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public boolean enabled = true;
    /**
     * Starts empty, so getItemCount is 0 before setEntries. setEntries must not be given null,
     * because getItemCount calls size() on this list.
     */
    public List<ConsultOrPourOrderEnttiy.Entry> entries = new ArrayList<>();
    public OnEntryActionListener clickListener;


    public NewConsultInsideAdapter(Context context) {
        this.context = context;
    }

    public void setEntries(List<ConsultOrPourOrderEnttiy.Entry> entries) {
        // The caller's list object itself is kept, so later changes to it show only after another
        // notify call.
        this.entries = entries;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The status is used directly as the view type, so RecyclerView keeps a separate recycling
        // pool per status and reuses a holder only for rows of the same status.
        int type = (entries.get(position).getStatus());
        Log.d("tagger", type + "----");
        return type;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is read again from the entry. The casts below match the holder built by
        // onCreateViewHolder only if the entry's status has not changed since that holder was
        // created.
        int viewType = getItemViewType(position);
        ConsultOrPourOrderEnttiy.Entry entry = entries.get(position);
        // A ClassCastException from a holder built for another status, or any other failure, is
        // caught and printed. That row is left unbound instead of crashing the list.
        try {
            switch (viewType) {
                case 11:
                    ViewHolder11 holder11 = (ViewHolder11) holder;
                    holder11.contentView.setText(entry.getText());
                    holder11.titleView.setText(entry.getTitle());
                    // The listener is set again on each bind and replaces the one from the row
                    // this holder showed before. clickListener is read at tap time, so a listener
                    // registered after binding still takes effect.
                    holder11.fixTimeButton.setOnClickListener(v -> {
                        if (clickListener != null) {
                            clickListener.onAction();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);

                    });
                    break;
                case 12:
                    ViewHolder12 holder12 = (ViewHolder12) holder;
                    holder12.contentView.setText(entry.getText());
                    holder12.titleView.setText(entry.getTitle());
                    holder12.fixTimeButton.setOnClickListener(v -> {
                        UIToast.show(context, "服务时间只能修改一次");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);

                    });
                    break;
                case 13:
                    ViewHolder13 holder13 = (ViewHolder13) holder;
                    holder13.contentView.setText(entry.getText());
                    holder13.titleView.setText(entry.getTitle());
                    break;
                case 7:
                    ViewHolder7 holder7 = (ViewHolder7) holder;
                    holder7.titleView.setText(entry.getTitle());
                    holder7.contentView.setText(entry.getText());
                    break;
                case 5:
                    ViewHolder5 holder5 = (ViewHolder5) holder;
                    holder5.contentView.setText(entry.getText());
                    holder5.titleView.setText(entry.getTitle());
                    // The lambda captures this row's entry, so the copied text always belongs to
                    // the row most recently bound to this holder.
                    holder5.copyButton.setOnClickListener(v -> {
                        ClipboardManager m = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText("Label", entry.getText());
                        m.setPrimaryClip(clipData);
                        UIToast.show(context, "订单号已经复制到粘贴板");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
                    break;
                case 2:
                    ViewHolder2 holder2 = (ViewHolder2) holder;
                    holder2.titleView.setText(entry.getTitle());
                    holder2.contentView.setText(entry.getText());
                    break;
                case 3:
                // Status 3 and every unknown status share this branch, matching the default in
                // onCreateViewHolder so the cast succeeds. For example, status 9 is bound as a
                // ViewHolder3.
                default:
                    ViewHolder3 holder3 = (ViewHolder3) holder;
                    holder3.contentView.setText(entry.getText());
                    holder3.titleView.setText(entry.getTitle());
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindTextAndButton(TextView textView, String str, com.zendemex.base.view.ImageButton button, boolean enable) {
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case 11:
                // With a null parent, the layout root's own XML layout attributes are not applied,
                // so the row gets default layout parameters from the RecyclerView.
                holder = new ViewHolder11(LayoutInflater.from(context).inflate(R.layout.item_orderdes_new_11, null));
                break;
            case 12:
                holder = new ViewHolder12(LayoutInflater.from(context).inflate(R.layout.item_orderdes_new_12, null));
                break;
            case 13:
                holder = new ViewHolder13(LayoutInflater.from(context).inflate(R.layout.item_orderdes_new_13, null));
                break;
            case 3:
            // Placing default before other cases is valid Java, because each case ends with break.
            // So 5, 7 and 2 still get their own layouts, and only unmatched values fall through to
            // ViewHolder3.
            default:
                holder = new ViewHolder3(LayoutInflater.from(context).inflate(R.layout.item_orderdes_new_3, null));
                break;
            case 5:
                holder = new ViewHolder5(LayoutInflater.from(context).inflate(R.layout.item_orderdes_new_5, null));
                break;
            case 7:
                holder = new ViewHolder7(LayoutInflater.from(context).inflate(R.layout.item_orderdes_new_7, null));
                break;
            case 2:
                holder = new ViewHolder2(LayoutInflater.from(context).inflate(R.layout.item_orderdes_new_2, null));
                break;
        }
        return holder;
    }


    public List<ConsultOrPourOrderEnttiy.Entry> getEntries() {
        return entries;
    }


    /**
     * Only one listener is kept: a new call replaces the old one, and passing null makes status 11
     * taps do nothing beyond tracking.
     */
    public void setOnEntryActionListener(OnEntryActionListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Called with no arguments, so the listener is not told which entry or row was tapped.
     */
    public interface OnEntryActionListener {
        void onAction();

    }

    public static class ViewHolder3 extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView contentView;

        /**
         * Views are looked up once here and reused each time this holder is rebound. The same
         * pattern is used by every holder below.
         */
        public ViewHolder3(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.txt_title);
            contentView = itemView.findViewById(R.id.txt_content);
        }
    }

    public static class ViewHolder2 extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView contentView;
        public com.zendemex.base.view.ImageButton actionButton;

        public ViewHolder2(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.txt_title);
            contentView = itemView.findViewById(R.id.txt_content);
            actionButton = itemView.findViewById(R.id.btn_copy);
        }
    }

    public static class ViewHolder5 extends RecyclerView.ViewHolder {
        public Button copyButton;
        public TextView titleView;
        public TextView contentView;

        public ViewHolder5(@NonNull View itemView) {
            super(itemView);
            copyButton = itemView.findViewById(R.id.btn_coyp);
            titleView = itemView.findViewById(R.id.txt_title);
            contentView = itemView.findViewById(R.id.txt_content);
        }
    }

    public static class ViewHolder7 extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView contentView;

        public ViewHolder7(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.txt_title);
            contentView = itemView.findViewById(R.id.txt_content);
        }
    }

    public static class ViewHolder11 extends RecyclerView.ViewHolder {
        public Button fixTimeButton;

        public TextView titleView;
        public TextView contentView;

        public ViewHolder11(@NonNull View itemView) {
            super(itemView);
            // The layouts for status 11 and 12 share the btn_fix_time id. What a tap does is
            // decided at bind time by the status, not by the holder.
            fixTimeButton = itemView.findViewById(R.id.btn_fix_time);
            titleView = itemView.findViewById(R.id.txt_title);
            contentView = itemView.findViewById(R.id.txt_content);
        }
    }

    public static class ViewHolder12 extends RecyclerView.ViewHolder {
        public Button fixTimeButton;

        public TextView titleView;
        public TextView contentView;

        public ViewHolder12(@NonNull View itemView) {
            super(itemView);
            fixTimeButton = itemView.findViewById(R.id.btn_fix_time);
            titleView = itemView.findViewById(R.id.txt_title);
            contentView = itemView.findViewById(R.id.txt_content);
        }
    }

    public static class ViewHolder13 extends RecyclerView.ViewHolder {


        public TextView titleView;
        public TextView contentView;

        public ViewHolder13(@NonNull View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.txt_title);
            contentView = itemView.findViewById(R.id.txt_content);
        }
    }
}
