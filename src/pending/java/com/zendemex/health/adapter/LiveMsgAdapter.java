/*
 * Shows live-room chat lines as white, shadowed TextViews built in code, with no layout file. Each
 * item's message type picks the view type, and the view type picks the holder: LiveNormalHolder
 * for chat lines and LiveJoinRoomHolder for everything else. Binding hands the item to that
 * holder's bind.
 */
package com.zendemex.health.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.utils.UIUtils;
import com.zendemex.base.BaseAdapter;
import com.zendemex.health.bean.LiveCommentBean;

import java.util.List;

public class LiveMsgAdapter extends BaseAdapter<LiveCommentBean, LiveBaseHolder> {

    // 普通聊天
    public final static int NORMAL_VIEW_TYPE = 0x101;
    // 加入直播间
    public final static int JOIN_ROOM_VIEW_TYPE = 0x102;


    public int horizontalPadding;
    public int verticalPadding;

    /**
     * The dp values are converted once here with the given context and then reused as padding for
     * every row created later.
     */
    public LiveMsgAdapter(Context context) {
        verticalPadding = UIUtils.dp2px(context, 4);
        horizontalPadding = UIUtils.dp2px(context, 4);
    }

    @Override
    public void onBindItemViewHolder(@NonNull LiveBaseHolder holder, int type, int position, @NonNull List<Object> payloads) {
        LiveCommentBean commentBean = getItem(position);
        if (null == commentBean) {
            return;
        }
        holder.bind(commentBean);
    }

    @Override
    public int getChildViewType(int position) {
        // A positive type from the base adapter is returned unchanged and takes priority over the
        // message type.
        int type = super.getChildViewType(position);
        if (type > 0) {
            return type;
        }
        LiveCommentBean commentBean = getItem(position);
        if (null != commentBean) {
            // Only msgType 1 counts as a chat line; any other value, for example 2, is shown as a
            // join-room notice.
            if (commentBean.getMsgType() == 1) {
                return NORMAL_VIEW_TYPE;
            }
            // 进入房间
            return JOIN_ROOM_VIEW_TYPE;
        }
        // Reached only when there is no item at this position.
        return 0x00;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int type) {
        TextView textView = new TextView(parent.getContext());
        textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        textView.setShadowLayer(1, 1, 1, Color.BLACK);

        // Any other type, including 0 and base adapter types, gets a join-room holder.
        if (type == NORMAL_VIEW_TYPE) {
            return new LiveNormalHolder(textView);
        }
        return new LiveJoinRoomHolder(textView);
    }

}
