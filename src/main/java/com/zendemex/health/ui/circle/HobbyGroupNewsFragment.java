/*
 * Base fragment for a group's news list: it builds the RecyclerView and its GroupNewsAdapter,
 * opens detail, media and comment screens for a post, and writes their results back into the
 * adapter. Two indexes travel together: position indexes the adapter's data, and listPosition is
 * the row passed to notify calls. onCreateOnce must run before onInitView, because it builds the
 * adapter that onInitView attaches. Follow events from EventBus update every post by the followed
 * author. A subclass must assign stateContainer before calling the show methods, each of which
 * swaps one state widget into it.
 */
package com.zendemex.health.ui.circle;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.utils.UIUtils;
import com.ixrorel.basic.view.UIToast;
import com.zendemex.base.widgets.EmptyContentWidget;
import com.zendemex.base.widgets.LoadingWidget;
import com.zendemex.base.widgets.NetworkDisableWidget;
import com.zendemex.health.R;
import com.zendemex.health.adapter.GroupNewsAdapter;
import com.zendemex.health.bean.CommentBean;
import com.zendemex.health.bean.FollowEventBean;
import com.zendemex.health.bean.GroupNewsBean;
import com.zendemex.health.ui.home.news.CommentSubmitActivity;
import com.zendemex.health.video.activity.MediaDetailsActivity;
import com.zendemex.health.video.media.SinglePlayer;

import app.health.util.StringUtils;
import app.login.LoginGuard;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc : 圈子内的朋友圈相关的基础类
 */
public abstract class HobbyGroupNewsFragment extends HobbyDetailBaseFragment {

    /**
     * Hosts the loading, empty and network-error widgets; nothing in this class assigns it.
     */
    public FrameLayout stateContainer;
    public RecyclerView listView;
    public GroupNewsAdapter adapter;

    /**
     * Request codes: openCommentSubmit starts REQUEST_COMMENT and openNewsDetail starts
     * REQUEST_DETAIL.
     */
    public static final int REQUEST_COMMENT = 0x11;
    public static final int REQUEST_DETAIL = 0x12;

    /**
     * Inserts a new comment at the head of the post's comment list, creating the list if the post
     * has none, and raises the count by one. An out-of-range position or a null comment is
     * ignored. Only listPosition is notified, so the caller must pass the row that shows this
     * post.
     */
    public void addComment(int position, int listPosition, CommentBean commentBean) {
        if (position < 0 || position >= adapter.size() || commentBean == null) {
            return;
        }

        if (adapter.getItem(position).getComments() == null) {
            adapter.getItem(position).setComments(new ArrayList<>());
        }
        adapter.getItem(position).getComments().add(0, commentBean);
        adapter.getItem(position).setCommentCount(adapter.getItem(position).getCommentCount() + 1);
        adapter.notifyItemChanged(listPosition);
    }

    /**
     * Applies the result of the detail screen. With RESULT_OK, a returned "news" parcel replaces
     * the post and refreshes its row with payload true. With no parcel, haddel equal to 1 removes
     * the post and any other value leaves it. A negative position or any other result code changes
     * nothing.
     */
    public void handleDetailResult(int position, int listPosition, int resultCode, Intent intent) {
        if (position < 0) {
            return;
        }

        if (resultCode == Activity.RESULT_OK) {
            GroupNewsBean groupNewsBean = intent.getParcelableExtra("news");
            int need_delete = intent.getIntExtra("haddel", 0);
            //需要删除朋友圈
            if (groupNewsBean == null) {
                if (need_delete == 1) {
                    adapter.remove(position);
                    adapter.notifyItemRemoved(listPosition);
                }
            } else {
                adapter.set(position, groupNewsBean);
                adapter.notifyItemChanged(listPosition, true);
            }
        }
    }

    /**
     * Sends the data position and the post id, and starts the screen under REQUEST_DETAIL.
     */
    public void openNewsDetail(int position) {
        Intent intent = new Intent(context, GroupNewsDetailsActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("momentId", adapter.getItem(position).getId());
        startActivityForResult(intent, REQUEST_DETAIL);
    }

    /**
     * Opens the post's images at selectedPosition, which is an index within that post's image
     * list. The shared-element transition starts from imageView under the name "images". It
     * returns early when the fragment has no activity, because the transition needs one.
     */
    public void openImages(int position, View imageView, int selectedPosition) {
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(context, MediaDetailsActivity.class);
        intent.putExtra("images", adapter.getItem(position).getImages());
        intent.putExtra("position", selectedPosition);
        startActivity(
                intent,
                ActivityOptionsCompat.makeSceneTransitionAnimation(
                        getActivity(),
                        imageView,
                        "images"
                ).toBundle()
        );
    }

    /**
     * Works like openImages, using the post's videos and the transition name "videos".
     */
    public void openVideo(int position, View videoView, int selectedPosition) {
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(context, MediaDetailsActivity.class);
        intent.putExtra("videos", adapter.getItem(position).getVideos());
        intent.putExtra("position", selectedPosition);
        startActivity(
                intent,
                ActivityOptionsCompat.makeSceneTransitionAnimation(
                        getActivity(),
                        videoView,
                        "videos"
                ).toBundle()
        );
    }


    /**
     * The SinglePlayer observes this fragment's lifecycle and is passed to the adapter.
     * Registering with EventBus here lets onFollowUser receive events.
     */
    @Override
    public void onCreateOnce() {
        SinglePlayer singlePlayer = new SinglePlayer(context);
        getLifecycle().addObserver(singlePlayer);

        EventBus.getDefault().register(this);

        adapter = new GroupNewsAdapter(
                singlePlayer,
                GroupNewsAdapter.TYPE_TWO,
                hobby.getId(),
                createdByMe
        );
    }

    @Override
    public void onFindView(@NonNull View rootView) {
        listView = rootView.findViewById(R.id.list_view);
    }

    @Override
    public void onInitView(@NonNull View rootView) {
        listView.setLayoutManager(new LinearLayoutManager(
                context, RecyclerView.VERTICAL, false
        ));
        listView.setAdapter(adapter);
    }

    /**
     * Copies a follow or unfollow, delivered on the main thread, to every post whose uid matches.
     * A single match refreshes only its row, at index + 1: a match at data index 3 notifies row 4.
     * Several matches redraw the whole list, and no match leaves it untouched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowEventBean eventBean) {
        if (adapter != null && adapter.getItems() != null) {
            int count = 0;
            int index = 0;
            for (int i = 0; i < adapter.getItems().size(); i++) {
                if (StringUtils.isEqual(adapter.getItems().get(i).getUid(), eventBean.uid)) {
                    adapter.getItems().get(i).setHasFlow(eventBean.hasFlow);
                    ++count;
                    index = i;
                }
            }
            if (count == 1) {
                adapter.notifyItemChanged(index + 1);
            } else if (count > 1) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Replaces any shown state widget with a network-error widget and makes the container visible.
     * The widget is centered horizontally, 80 dp from the top, and a click on it runs
     * onClickListener.
     */
    public void showNetworkError(View.OnClickListener onClickListener) {
        NetworkDisableWidget networkDisableWidget = new NetworkDisableWidget(context);
        networkDisableWidget.setOnClickListener(onClickListener);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = UIUtils.dp2px(context, 80);
        stateContainer.removeAllViews();
        stateContainer.addView(
                networkDisableWidget,
                layoutParams
        );
        if (stateContainer.getVisibility() != View.VISIBLE) {
            stateContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same pattern as showNetworkError, with a loading widget, a 140 dp top margin and no
     * listener.
     */
    public void showLoading3() {
        LoadingWidget loadingWidget = new LoadingWidget(context);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = UIUtils.dp2px(context, 140);
        stateContainer.removeAllViews();
        stateContainer.addView(
                loadingWidget,
                layoutParams
        );
        if (stateContainer.getVisibility() != View.VISIBLE) {
            stateContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same pattern as showNetworkError, with an empty-content widget labelled 没内容哦 and no
     * listener.
     */
    public void showEmpty() {
        EmptyContentWidget emptyContentWidget = new EmptyContentWidget(context);
        emptyContentWidget.setText("没内容哦");
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = UIUtils.dp2px(context, 80);
        stateContainer.removeAllViews();
        stateContainer.addView(
                emptyContentWidget,
                layoutParams
        );
        if (stateContainer.getVisibility() != View.VISIBLE) {
            stateContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the comment editor for the post at position, optionally as a reply to replayComment.
     * Nothing opens when LoginGuard reports no login, and a user who has not joined the group gets
     * a toast instead. The extras carry a fixed businessId, the post's id and author uid,
     * position, the reply and the group id. The editor opens with fade animations under
     * REQUEST_COMMENT.
     */
    public void openCommentSubmit(int position, @Nullable CommentBean replayComment) {
        if (!LoginGuard.INSTANCE.isLoggedIn(requireActivity(), 0)) {  // 判断是否登录
            return;
        }
        if (!hobby.isIjoined()) {
            UIToast.show(getActivity(),"加入圈子后才能评论");
            return;
        }
        GroupNewsBean groupNewsBean = adapter.getItem(position);
        Intent intent = new Intent(context, CommentSubmitActivity.class);
        intent.putExtra("businessId", "60005");
        intent.putExtra("contact_id", groupNewsBean.getId());
        intent.putExtra("contact_uid", groupNewsBean.getUid());
        intent.putExtra("position", position);
        intent.putExtra("reply", replayComment);
        intent.putExtra("hobby_id", hobby.getId());
        startActivityForResult(
                intent,
                REQUEST_COMMENT,
                ActivityOptions.makeCustomAnimation(
                        context,
                        R.anim.anim_alpha_in,
                        R.anim.anim_alpha_out
                ).toBundle()
        );
    }
}
