/*
 * Shows one group post in detail: a header widget with the post above a paged comment list that
 * supports pull-to-refresh and load-more. The post, its group id and a position arrive as
 * arguments, and onCreate also works out whether the signed-in member wrote the post. On the first
 * data request the header is drawn from the argument copy, then the post details and the first
 * comment page are fetched; fetched details go to the header and to the host's CommentListener.
 * Deletion and addComment keep the adapter, the post's cached comment preview and its count in
 * step.
 */
package com.zendemex.health.ui.circle;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.http.SimpleResponse;
import com.ixrorel.basic.recycler.LinearLayoutManager;
import com.ixrorel.basic.utils.UIUtils;
import com.ixrorel.basic.view.UIToast;
import com.google.android.material.appbar.PullLayout;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendemex.base.BaseFragment;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.base.view.dialog.UIAlertController;
import com.zendemex.health.R;
import com.zendemex.health.adapter.GroupNewsDetailsCommentAdapter;
import com.zendemex.health.bean.CommentBean;
import com.zendemex.health.bean.GroupNewsBean;
import com.zendemex.health.video.activity.MediaDetailsActivity;
import com.zendemex.health.video.media.SinglePlayer;
import com.zendemex.health.widget.GroupNewsDetailsHeaderWidget;

import com.zendemex.base.view.dialog.AlertText;
import app.http.task.ParsedTask;
import app.share.ui.LoadingDialog;
import app.listener2.CommentListener;
import app.request.CommentDeleteRequest;
import app.request.CommentListRequest2;
import app.login.LoginGuard;

import java.util.ArrayList;

/**
 * 小组发布动态详情界面
 */
public class GroupNewsBaseFragment extends BaseFragment {

    public PullLayout pullLayout;
    public FrameLayout msgLayout;

    public GroupNewsDetailsHeaderWidget headerWidget;
    public GroupNewsDetailsCommentAdapter commentAdapter;
    public RecyclerView listView;

    public GroupNewsBean news;

    public CommentListener listener;

    /**
     * Last comment page loaded successfully; 0 before any load.
     */
    public int page;
    public String groupId;
    /**
     * Enables long-press deletion of any comment; when false, only the user's own comments can be
     * deleted, through a normal click.
     */
    public boolean isAuthor;
    public int position;
    /**
     * Audio player shared with the header; it is created in onCreateOnce and added as a lifecycle
     * observer so it follows the fragment's lifecycle.
     */
    public SinglePlayer player;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof CommentListener) {
            listener = (CommentListener) context;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_group_news_details_video;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // -1 marks a missing position argument.
            position = getArguments().getInt("position", -1);
            news = getArguments().getParcelable("news");
            groupId = getArguments().getString("groupId");
            if (CurrentData.getDataStore().getMember() != null) {
                if (LoginGuard.INSTANCE.isLoggedIn(requireActivity())) {
                    // isAuthor is true when the current user's id equals the news uid. It stays
                    // false when arguments or user info are missing, or when the user is not
                    // logged in.
                    isAuthor = CurrentData.getDataStore().getMember().getId().equals(news.getUid());
                } else {
                    isAuthor = false;
                }
            }
        }
    }

    @Override
    public void onCreateOnce() {
        player = new SinglePlayer(getActivity());
        getLifecycle().addObserver(player);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public void onFindView(@NonNull View rootView) {
        pullLayout = rootView.findViewById(R.id.app_bar);
        msgLayout = rootView.findViewById(R.id.layout_msg);
        headerWidget = new GroupNewsDetailsHeaderWidget(getActivity());
        listView = rootView.findViewById(R.id.list_view);
    }

    @Override
    public void onInitView(@NonNull View rootView) {
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        headerWidget.setLayoutParams(params);
        headerWidget.setHobbyId(groupId, news.isCreateByMe());
        headerWidget.setAudioPlayer(player);

        // The header's video player is registered with the fragment lifecycle too, alongside the
        // audio player added in onCreateOnce.
        getLifecycle().addObserver(headerWidget.getVideoPlayer());
        commentAdapter = new GroupNewsDetailsCommentAdapter();
        // With a header set, adapter position 0 is the header row and comment i sits at position i
        // + 1; the notify calls in this class rely on that offset.
        commentAdapter.setHeadView(headerWidget);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.setAdapter(commentAdapter);

        pullLayout.setNormalHeadHeight(UIUtils.dp2px(getActivity(), 1));
    }


    @Override
    public void onRequestData(boolean isFistRequest) {
        // Only the first request loads anything: the header is first drawn from the argument copy
        // with flag false, then loadDetails redraws it with the fetched post and flag true.
        if (isFistRequest) {
            headerWidget.setData(news, false);
            loadDetails();
            loadComments(true);
        }
    }

    @Override
    public void onSetListener(@NonNull View rootView) {

        // 列表添加滑动监听，用于加载更多
        commentAdapter.setLoadingListener(() -> loadComments(false));
        // 列表点击监听，可以点击回复或者头像
        commentAdapter.setOnItemClickListener(listView, (viewHolder, view, position) -> {
            // The listener's position is the data index, which is why the notify calls elsewhere
            // add one for the header.
            CommentBean comment = commentAdapter.getItem(position);
            if (comment == null || comment.getUserId() == null) {
                return;
            }
            //如果是自己评论的，点击后弹出删除弹窗
            if (CurrentData.getDataStore().getMember() != null
                    && comment.getUserId().equals(CurrentData.getDataStore().getMember().getId())) {
                UIAlertController.Builder builder = new UIAlertController.Builder(getActivity());
                builder.addActions(new AlertText[]{new AlertText("删除", false, 17, 0XFFFF0000)});
                builder.addAction(new AlertText("取消", false, 17, 0));
                builder.setOnItemClickListener(new DeleteCommentClickListener(position, comment));
                builder.create().show();
            } else {
                // 如果点击了作者，跳转到个人主页
                if (view.getId() == R.id.avatar) {
                    if (commentAdapter.getItem(position) != null && commentAdapter.getItem(position).getAuthor() != null) {
                        Intent intent = new Intent(getActivity(), AdultActivity.class);
                        intent.putExtra("userId", commentAdapter.getItem(position).getAuthor().getDisplayId());
                        startActivity(intent);
                    }
                } else {
                    // 否则就是点击了回复
                    if (listener != null) {
                        // The reply target goes to the host with its data index; without a
                        // CommentListener host the click is ignored.
                        listener.onCommentUpdated(position, commentAdapter.getItem(position));
                    }
                }
            }
        });
        //长按可以评论删除
        commentAdapter.setOnItemLongClickListener(listView, (viewHolder, view, position) -> {
            // Only the post's author can long-press to delete, and this works on any comment,
            // including other users'.
            if (!isAuthor) {
                return;
            }
            CommentBean comment = commentAdapter.getItem(position);
            if (comment == null || comment.getUserId() == null) {
                return;
            }
            UIAlertController.Builder builder = new UIAlertController.Builder(getActivity());
            builder.addActions(new AlertText[]{new AlertText("删除", false, 17, 0XFFFF0000)});
            builder.addAction(new AlertText("取消", false, 17, 0));
            builder.setOnItemClickListener(new DeleteCommentClickListener(position, comment));
            builder.create().show();
        });
        //下拉加载后重新加载网络数据
        pullLayout.setOnRefreshCallback(() -> loadComments(true));
        //事件回调
        headerWidget.setOnEventListener(new GroupNewsDetailsHeaderWidget.OnEventListener() {
            @Override
            public void onCommentClick(@Nullable CommentBean commentBean) {
                if (listener != null) {
                    // Passes position 0 and no comment, unlike the list path, which passes the
                    // clicked comment.
                    listener.onCommentUpdated(0, null);
                }
            }

            @Override
            public void onPictureClick(View view, int position) {
                if (getActivity() == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), MediaDetailsActivity.class);
                // All of the post's images are passed with the tapped index, and the tapped view
                // becomes the shared element named images for the transition.
                intent.putExtra("images", news.getImages());
                intent.putExtra("position", position);
                ActivityOptionsCompat options =
                        ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), view, "images");
                startActivity(intent, options.toBundle());
            }

            @Override
            public void onAvatarClick(View view) {
                Intent intent = new Intent(getActivity(), AdultActivity.class);
                intent.putExtra("userId", news.getUid());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBindView(@NonNull View rootView) {

    }

    //加载评论列表
    private void loadComments(boolean refresh) {
        // The page is reset to 0 and the request asks for page + 1, which is stored only on
        // success. A refresh therefore always asks for page 1, and each load-more asks for the
        // next page.
        if (refresh)
            page = 0;
        CommentListRequest2 request = new CommentListRequest2();
        // requestDeleteComment sends the same businessId value.
        request.addParams("businessId", "60005");
        request.setCommentListParams(news.getId());
        // Captured as final so the callback stores exactly the page that was requested, even if
        // page changes before the response arrives.
        final int nextPage = page + 1;
        request.addParams("page", String.valueOf(nextPage));
        disposables.add(HttpTool.start(request, new SimpleResponse<ResponseDataBean<CommentBean>>(refresh) {

            @Override
            public void onSuccess(ResponseDataBean<CommentBean> responseBean) {
                page = nextPage;
                // refresh is handed to SimpleResponse above, and isRefresh() lets the success path
                // clear the old list before appending the new page.
                if (isRefresh()) {
                    commentAdapter.clear();
                    commentAdapter.notifyDataSetChanged();
                }
                // Taken before addAll: with 10 comments loaded and 5 arriving, startIndex is 11
                // and positions 11 to 15 are inserted, the +1 skipping the header row; after a
                // refresh the list is empty, so startIndex is 1.
                int startIndex = commentAdapter.size() + 1;
                int changeCount = responseBean.getList().size();
                commentAdapter.addAll(responseBean.getList());
                // haveMore decides whether load-more stays enabled; when nothing more remains and
                // at least one comment is shown, the end-of-list marker is enabled.
                commentAdapter.setCanLoading(responseBean.haveMore());
                commentAdapter.notifyItemRangeInserted(startIndex, changeCount);
                headerWidget.setNoCommentVisible(commentAdapter.size() == 0);
                if (!responseBean.haveMore() && commentAdapter.size() > 0) {
                    commentAdapter.setCanShowNone(true);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure the loaded list is kept as it is, and the no-comment hint shows only
                // if the list is empty.
                headerWidget.setNoCommentVisible(commentAdapter.size() == 0);
            }

            @Override
            public void onWillComplete(int id) {
                // The refresh indicator is cleared here rather than in onSuccess or onFailure, so
                // one place handles it.
                pullLayout.setRefresh(false);
            }
        }));
    }

    //加载动态详情
    private void loadDetails() {
        // The TypeToken gives the parser the full ResponseBean<GroupNewsBean> type, which erasure
        // would otherwise lose.
        ParsedTask<GroupNewsBean> task = new ParsedTask<>("/group/moment/getGroupMomentDetails", new TypeToken<ResponseBean<GroupNewsBean>>() {
        }.getType());
        task.addParams("momentId", news.getId());
        task.addParams("groupId", groupId);
        disposables.add(HttpTool.start(task, new Response<GroupNewsBean>() {
            @Override
            public void onSuccess(GroupNewsBean groupNewsBean) {
                // A null body or a failure leaves the header showing the argument copy; only a
                // fetched post is pushed to the header and the host.
                if (groupNewsBean != null) {
                    headerWidget.setData(groupNewsBean, true);
                    if (listener != null) {
                        listener.onNewsSelected(groupNewsBean);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        }));
    }

    // 删除评论请求
    private void requestDeleteComment(int position, CommentBean comment) {
        // The dialog is shown before the request starts and dismissed in
        // DeleteCommentResponse.onWillComplete.
        LoadingDialog dialog = new LoadingDialog(getActivity());
        dialog.show();
        CommentDeleteRequest request = new CommentDeleteRequest();
        request.addParams("businessId", "60005");
        // The comment is addressed by the post id together with its own commentId.
        request.setCommentDeleteParams(news.getId(), comment.getCommentId());
        disposables.add(HttpTool.start(request, new DeleteCommentResponse(dialog, position)));
    }

    /**
     * Carries the data index of the comment being deleted; on success that item is removed, shown
     * at adapter position index + 1, then the post's preview is rebuilt and its count lowered.
     */
    public class DeleteCommentResponse implements Response<CommentBean> {

        public Dialog dialog;
        public int position;

        public DeleteCommentResponse(Dialog dialog, int position) {
            this.dialog = dialog;
            this.position = position;
        }

        @Override
        public void onSuccess(CommentBean data) {
            //更新列表
            commentAdapter.remove(position);
            //刷新列表适配器，只更新item
            commentAdapter.notifyItemRemoved(position + 1);
            //更新动态评论信息列表
            if (news.getComments() != null && position < news.getCommentCount()) {
                // The preview is refilled from the first three remaining comments: with 5 left in
                // the list, items 0 to 2 become the preview; with 2 left, only those two.
                news.getComments().clear();
                for (int i = 0; i < 3 && i < commentAdapter.size(); i++) {
                    news.getComments().add(commentAdapter.getItem(i));
                }
            }
            //改变动态计数
            news.setCommentCount(news.getCommentCount() - 1);
            // The count drops by one even when the preview was not rebuilt, and the header is
            // refreshed after the post changes.
            headerWidget.refreshInteraction();
        }

        @Override
        public void onFailure(int code, String msg) {
            UIToast.show(getActivity(), msg);
        }

        @Override
        public void onWillComplete(int id) {
            // Closes the loading dialog opened in requestDeleteComment.
            dialog.dismiss();
        }
    }

    //删除确认提示框
    public class DeleteCommentClickListener implements DialogInterface.OnClickListener {

        /**
         * Captured when the dialog is built and used only if the first action is chosen.
         */
        public int position;
        public CommentBean comment;

        public DeleteCommentClickListener(int position, CommentBean comment) {
            this.position = position;
            this.comment = comment;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(DialogInterface dialog, int which) {
            // Index 0 is the first action added, the delete entry; choosing cancel only records
            // the tracking event.
            if (which == 0) {
                requestDeleteComment(position, comment);
            }
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        }
    }

    //刷新评论接口
    public void addComment(int position, CommentBean comment) {
        //不是正常的位置或者空的评论，直接不执行
        if (position < 0 || comment == null) {
            return;
        }
        //更新动态本地的服务器评论信息
        if (news.getComments() == null) {
            news.setComments(new ArrayList<>());
        }
        // A new comment goes to the front of both the cached preview and the list, and the count
        // grows by one.
        news.getComments().add(0, comment);
        //更新本地评论数
        news.setCommentCount(news.getCommentCount() + 1);
        //刷新headerWidget数据
        headerWidget.refreshInteraction();
        //具体评论刷新
        headerWidget.setNoCommentVisible(false);
        commentAdapter.add(0, comment);
        // The new comment is data index 0, so adapter position 1 after the header; the rest are
        // marked changed from position 2, so with 4 comments after adding, positions 2 to 4 are
        // refreshed.
        commentAdapter.notifyItemInserted(1);
        commentAdapter.notifyItemRangeChanged(2, commentAdapter.size() - 1);
    }
}
