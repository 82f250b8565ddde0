/*
 * Holder for question-reply messages, showing a title, a tips line and a nested list of reply
 * options. The adapter calls bindReplies with the activity and the options. Each call builds a new
 * ServiceChooseAdapter and layout manager for the list, and a chosen option is handed to the
 * ReplyListener. That listener is separate from the base RecyclerItemListener, and this
 * setListener overload takes a ReplyListener, so it leaves the base field untouched.
 */
package com.zendemex.im.adapter.holder;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.recycler.OnItemClickListener;
import com.zendemex.health.R;
import com.zendemex.im.adapter.ServiceChooseAdapter;
import com.zendemex.im.entity.MessageExtBean;

import java.util.List;

/**
 * 类型为问题回复的消息
 */
public class ServiceStyleChatHolder extends BaseChatHolder {
    public LinearLayout contentLayout;
    public TextView titleText;
    public TextView tipsText;
    public RecyclerView replyList;

    public ServiceStyleChatHolder(@NonNull View itemView) {
        super(itemView);
        contentLayout = itemView.findViewById(R.id.layout_content);
        titleText = itemView.findViewById(R.id.txt_title);
        tipsText = itemView.findViewById(com.zendemex.base.R.id.tv_tips);
        replyList = itemView.findViewById(R.id.list_reply);
    }

    public ReplyListener replyListener;
    public ServiceChooseAdapter chooseAdapter;

    public void bindReplies(Activity activity, List<MessageExtBean.DataBean.ReplayBean> replyList) {
        chooseAdapter = new ServiceChooseAdapter(activity);
        this.replyList.setLayoutManager(new LinearLayoutManager(activity));
        this.replyList.setNestedScrollingEnabled(true);
        this.replyList.setAdapter(chooseAdapter);
        chooseAdapter.setData(replyList);
        // The handler reads replyListener only when a row is tapped, so setListener may be called
        // before or after bindReplies.
        chooseAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View itemView, int viewType) {
                replyListener.onReplySelected(chooseAdapter.getItem(viewType));
            }
        });
    }

    public interface ReplyListener {
        void onReplySelected(MessageExtBean.DataBean.ReplayBean replayBean);
    }

    public void setListener(ReplyListener listener) {
        this.replyListener = listener;
    }

}
