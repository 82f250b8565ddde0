/*
 * Lists message groups in a fragment marked deprecated. Each data request and pull-to-refresh
 * calls getMessageGroup(true), which replaces the list with the server's groups. The loading
 * animation started in onInitView is cleared on both success and failure. A failure shows a toast,
 * plus an empty-state image and text when no group is listed. Tapping a group opens
 * MessageDetailListActivity with the group's id and name and sets its unread count to 0 on the
 * local item.
 */
package com.zendemex.health.ui.message;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.recycler.LinearLayoutManager;
import com.ixrorel.basic.view.UIToast;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zendemex.base.BaseFragment;
import com.zendemex.base.view.AutoClearAnimationFrameLayout;
import com.zendemex.base.widgets.TopNavigationWidgets;
import com.zendemex.health.R;
import com.zendemex.health.adapter.MessageGroupAdapter;
import com.zendemex.health.bean.MessageGroupBean;
import com.zendemex.health.task.GetMessageGroupTask;

/**
 * 消息分组列表
 */
@Deprecated
public class MessageActivity extends BaseFragment {
    //自动清除动画
    private AutoClearAnimationFrameLayout autoClearAnimation;
    private TopNavigationWidgets mTopNavigationWidgets;
    private RecyclerView mRecyClerView;
    private MessageGroupAdapter messageGroupAdapter;
    private SmartRefreshLayout mSmartRefresh;

    @Override
    public void onFindView(View rootView) {
        autoClearAnimation = rootView.findViewById(R.id.auto_anim_layout);
        mTopNavigationWidgets = rootView.findViewById(R.id.top_nav_widget);
        // The back button finishes the hosting activity.
        mTopNavigationWidgets.getBackButton().setOnClickListener(v -> finishActivity());
        mRecyClerView = rootView.findViewById(R.id.recycler_view);
        mSmartRefresh = rootView.findViewById(R.id.smart_ref);
    }

    @Override
    public void onInitView(View rootView) {
        messageGroupAdapter = new MessageGroupAdapter();
        mRecyClerView.setAdapter(messageGroupAdapter);
        mRecyClerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        // The loading animation stays until the first response arrives, whether it succeeds or
        // fails.
        autoClearAnimation.showLoadingAnim();
    }

    @Override
    public void initView(View view) {

    }

    @Override
    public void onRequestData(boolean delay) {
        // The delay flag is ignored: every request clears the list and fetches it again.
        getMessageGroup(true);
    }

    @Override
    public void onSetListener(View rootView) {
        mSmartRefresh.setOnRefreshListener(refreshLayout -> {
            getMessageGroup(true);
        });

        messageGroupAdapter.setOnItemClickListener(mRecyClerView, (index, itemView, position) -> {
            MessageGroupBean msgGroup = messageGroupAdapter.getItem(position);
            if (msgGroup == null) return;
            Intent intent = new Intent(mActivity, MessageDetailListActivity.class);
            // Concatenating "" turns the values into strings; a null name would be passed as
            // "null".
            intent.putExtra("msgType", msgGroup.getBusinessId() + "");
            intent.putExtra("title", msgGroup.getMsgName() + "");
            startActivity(intent);
            // Only the local item's unread count is set to 0; rebinding that row updates the badge
            // right away.
            messageGroupAdapter.getItem(position).setNoReadNum(0);
            messageGroupAdapter.notifyItemChanged(position);
        });
    }

    @Override
    public int initLayout() {
        return R.layout.activity_message_layout;
    }


    /**
     * isRefresh decides whether old groups are cleared before the new ones are added; every caller
     * shown passes true.
     */
    private void getMessageGroup(boolean isRefresh) {
        GetMessageGroupTask getStudentDetailTask = new GetMessageGroupTask();
        disposables.add(HttpTool.start(getStudentDetailTask, new Response<ResponseDataBean<MessageGroupBean>>() {

            @Override
            public void onSuccess(ResponseDataBean<MessageGroupBean> responseBean) {
                if (isRefresh) {
                    messageGroupAdapter.clear();
                }
                messageGroupAdapter.addAll(responseBean.getList());
                // A full rebind follows, because the list may have been cleared and refilled.
                messageGroupAdapter.notifyDataSetChanged();
                mSmartRefresh.finishRefresh();
                autoClearAnimation.clearLoadingAnim();
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                mSmartRefresh.finishRefresh();
                UIToast.show(mActivity, responseString);
                autoClearAnimation.clearLoadingAnim();
                // The empty state is shown after a failure only when no groups are listed.
                if (messageGroupAdapter.getItemCount() == 0) {
                    autoClearAnimation.showEmptyContent("暂时没有消息哦~", R.drawable.icon_no_msg);
                }
            }

            // Left empty because both onSuccess and onFailure already finish the refresh and clear
            // the animation.
            @Override
            public void onWillComplete(int flags) {
            }
        }));
    }
}
