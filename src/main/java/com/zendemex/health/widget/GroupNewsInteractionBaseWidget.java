/*
 * Shared base for the interaction row under a group news entry: it shows like and comment counts,
 * toggles the like state against the server, and fetches share data. Subclasses create the views
 * in their constructors, assign likeView and commentView, then call setButtonClick. Later, setData
 * binds a GroupNewsBean, and setHobbyId can add group context. Taps flow from the listeners into
 * like, unlike or one of two share requests, whose callbacks update the shared news bean and
 * likeView. Every request is kept in taskManager, so detaching the view disposes whatever is still
 * pending.
 */
package com.zendemex.health.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixrorel.basic.gson.GsonUtil;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.view.UIToast;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zendemex.base.bean.ShareDefaultBean;
import com.zendemex.base.bean.UserBean;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.base.view.Button;
import com.zendemex.health.MyApplication;
import com.zendemex.health.adapter.GroupNewsAdapter;
import com.zendemex.health.bean.AuthorBean;
import com.zendemex.health.bean.GroupNewsBean;
import com.zendemex.health.video.media.SinglePlayer;

import app.util2.UrlTracker;
import app.request.DigRequest2;
import app.request.UnDigRequest2;
import app.request.GroupShareRequest;
import app.request.MomentShareRequest;
import app.login.LoginGuard;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class GroupNewsInteractionBaseWidget extends ConstraintLayout {

    /**
     * Every request started in this class is handed to taskManager.add(...), and
     * onDetachedFromWindow calls taskManager.clear().
     */
    public CompositeDisposable taskManager = new CompositeDisposable();
    public Context context;
    public GroupNewsBean news;
    // 部落ID
    public String hobbyId;
    public boolean hobbyFlag;

    // 按钮
    public TextView likeView;
    public Button groupNameView;
    public TextView groupCommentView;
    public TextView commentView;

    public int position;

    public GroupNewsInteractionBaseWidget(@NonNull Context context) {
        this(context, null, 0);
        this.context = context;
    }

    public GroupNewsInteractionBaseWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public GroupNewsInteractionBaseWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Needs likeView to be assigned already, because it installs a listener on it, so subclasses
     * call this after creating their views. The share tap picks a request from the bound news, and
     * the like tap toggles based on news.isLike().
     */
    public void setButtonClick(View shareView) {
        // 分享
        shareView.setOnClickListener(v -> {
            // Taps before setData has bound a news entry do nothing except the tracking call.
            if (news != null) {
                // An entry with a non-empty id is shared as a moment; otherwise sharing falls back
                // to the group named by hobbyId.
                if (!TextUtils.isEmpty(news.getId())) {
                    requestMomentShare();
                } else {
                    requestGroupShare();
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // 拦截事件
        setOnClickListener(v -> SensorsDataAutoTrackHelper.trackViewOnClick(v));

        // 点赞
        likeView.setOnClickListener(v -> {
            // Unbound widget: the click is still reported to tracking, then nothing else happens.
            if (news == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // The toggle runs only when LoginGuard.instance.isLoggedIn returns true, while the
            // click is tracked either way.
            if (LoginGuard.instance.isLoggedIn(context, 0)) {
                if (news.isLike())
                    unlike();
                else
                    like();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Each subclass decides what to do with the player; the detail variant stores it and the item
     * variant drops it.
     */
    public abstract void setPlayer(SinglePlayer player);

    /**
     * Both share requests end here on a non-null response, which shows a fixed toast on the
     * application context.
     */
    private void shareUnavailable(ShareDefaultBean shareBean, String id, boolean isGroupFlag) {
        UIToast.show(MyApplication.getInstance(), "暂不能分享");
    }

    /**
     * news must be non-null, since it is read straight away. The like label and the target for the
     * comment count are chosen below.
     */
    public void setData(int position, GroupNewsBean news) {
        this.news = news;
        this.position = position;
        // 点赞数量
        likeView.setSelected(news.isLike());
        // Zero or negative counts show the fixed label 抱抱 instead of a number, so a count of 0
        // shows the label and a count of 3 shows "3".
        if (this.news.getLikeCount() <= 0) {
            likeView.setText("抱抱");
        } else {
            likeView.setText(String.valueOf(this.news.getLikeCount()));
        }
        // When position equals GroupNewsAdapter.TYPE_ONE, the group name and comment count go to
        // groupNameView and groupCommentView; any other value writes the count to commentView. A
        // count of zero or less shows 评论.
        if (position == GroupNewsAdapter.TYPE_ONE) {
            groupNameView.setText(news.getGroupName());
            if (this.news.getCommentCount() <= 0) {
                groupCommentView.setText("评论");
            } else {
                groupCommentView.setText(String.valueOf(news.getCommentCount()));
            }
        } else {
            if (this.news.getCommentCount() <= 0) {
                commentView.setText("评论");
            } else {
                commentView.setText(String.valueOf(news.getCommentCount()));
            }
        }

    }

    /**
     * When hobbyId is non-null, it adds group context to like requests and serves as the groupId
     * for group shares. hobbyFlag is only passed on to shareUnavailable.
     */
    public void setHobbyId(String hobbyId,boolean hobbyFlag) {
        this.hobbyId = hobbyId;
        this.hobbyFlag = hobbyFlag;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Optimistic like: the view and bean switch to liked before the request, the count and likes
     * list change only on success, and a failure reverts the flag.
     */
    public void like() {
        // Returns early when the bean is already liked, so the count cannot be raised twice for
        // one user.
        if (news.isLike()) {
            return;
        }

        // Tracking comes before the request, so the event is recorded even if the server call
        // fails.
        Map<String, Object> trackEventParam = new HashMap<>();
        trackEventParam.put("business_id", news.getContentId());
        trackEventParam.put("business_name", news.getContent());
        trackEventParam.put("cate_type", "圈子");
        trackEventParam.put("fabulous_operation", "点赞");
        UrlTracker.INSTANCE.trackEvent("Fabulous", trackEventParam);

        // Clicks stay disabled while the request is in flight, which blocks a second toggle;
        // onWillComplete re-enables them.
        likeView.setSelected(true);
        likeView.setClickable(false);
        // 是否点赞
        news.setLike(true);

        DigRequest2 request = new DigRequest2();
        request.setParams("70005", news.getId(), news.getUid());
        // Group context is sent under ext as a JSON string holding source=group and
        // groupId=hobbyId.
        if (hobbyId != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("source", "group");
            map.put("groupId", hobbyId);
            request.addParams("ext", GsonUtil.createGson().toJson(map));
        }
        // The returned disposable goes into taskManager so that onDetachedFromWindow can dispose
        // it.
        taskManager.add(HttpTool.start(request, new Response<String>(){
            @Override
            public void onSuccess(String data) {
                // The count moves from n to n+1 only after the server confirms, e.g. 4 becomes 5
                // and the label shows "5".
                news.setLikeCount(news.getLikeCount() + 1);
                likeView.setText(String.valueOf(news.getLikeCount()));

                // The current member is added to likes so that unlike can later find and remove it
                // by id.
                UserBean userBean = CurrentData.getDataStore().getMember();
                AuthorBean authorBean = new AuthorBean();
                authorBean.setDisplayId(userBean.getId());
                authorBean.setNickName(userBean.getNickName());

                if (news.getLikes() == null)
                    news.setLikes(new ArrayList<>());
                news.getLikes().add(authorBean);
            }

            @Override
            public void onWillComplete(int code) {
                likeView.setClickable(true);
            }

            // Only the selection and the flag are reverted. The count was never changed, so it
            // needs no rollback.
            @Override
            public void onFailure(int code, String error) {
                likeView.setSelected(false);
                // 是否点赞
                news.setLike(false);
                UIToast.show(getContext(), error);
            }
        }));
    }

    /**
     * 取消点赞
     */
    private void unlike() {

        // Mirror of like: the view and bean switch to unliked before the request, the count and
        // list are adjusted on success, and liked is restored on failure. There is no early return
        // here; the click handler calls this only when isLike() is true.
        Map<String, Object> trackEventParam = new HashMap<>();
        trackEventParam.put("business_id", news.getContentId());
        trackEventParam.put("business_name", news.getContent());
        trackEventParam.put("cate_type", "圈子");
        trackEventParam.put("fabulous_operation", "取消点赞");
        UrlTracker.INSTANCE.trackEvent("Fabulous", trackEventParam);

        likeView.setSelected(false);
        likeView.setClickable(false);

        // 是否点赞
        news.setLike(false);
        // The unlike request sends only the content id, without the ext group context that like
        // sends.
        UnDigRequest2 request = new UnDigRequest2();
        request.setParams("70005", news.getId());
        taskManager.add(HttpTool.start(request, new Response<String>() {
            @Override
            public void onSuccess(String data) {
                // The decrement stops at zero, so a stale count of 0 stays 0; a count of 1 drops
                // to 0 and the label switches back to 抱抱.
                if (news.getLikeCount() > 0) {
                    news.setLikeCount(news.getLikeCount() - 1);
                }
                if (news.getLikeCount() <= 0) {
                    likeView.setText("抱抱");
                } else {
                    likeView.setText(String.valueOf(news.getLikeCount()));
                }
                if (news.getLikes() == null)
                    news.setLikes(new ArrayList<>());
                // Looks for the entry whose displayId equals the current member's id, which is the
                // entry like added.
                String userId = CurrentData.getDataStore().getMember().getId();
                // Removal goes through the iterator so the list can change during the walk; break
                // stops after the first match even if the id appears twice.
                Iterator<AuthorBean> its = news.getLikes().iterator();
                while (its.hasNext()) {
                    AuthorBean authorBean = its.next();
                    if (authorBean.getDisplayId().equals(userId)) {
                        its.remove();
                        break;
                    }
                }
            }

            @Override
            public void onWillComplete(int code) {
                likeView.setClickable(true);
            }

            @Override
            public void onFailure(int code, String error) {
                // Failure restores the liked state; the count is only ever changed on success, so
                // it is left alone.
                likeView.setSelected(true);
                // 是否点赞
                news.setLike(true);
                UIToast.show(getContext(), error);
            }
        }));
    }

    @Override
    public void onDetachedFromWindow() {
        // clear disposes every pending request but keeps the container usable, so requests started
        // after a later re-attach are still tracked.
        taskManager.clear();
        // A disposed like or unlike request may never reach onWillComplete, so the like button is
        // re-enabled here rather than left disabled.
        likeView.setClickable(true);
        super.onDetachedFromWindow();
    }

    private void requestGroupShare() {
        GroupShareRequest request = new GroupShareRequest(false);
        request.addParams("groupId", hobbyId);

        taskManager.add(HttpTool.start(request, new Response<ShareDefaultBean>() {
            @Override
            public void onSuccess(ShareDefaultBean data) {
                // A null body is sent to onFailure with code 404, so it shows the same kind of
                // toast as a server error.
                if (data == null) {
                    onFailure(404, "获取分享信息失败");
                    return;
                }

                shareUnavailable(data,hobbyId,hobbyFlag);
            }

            @Override
            public void onFailure(int code, String error) {
                UIToast.show(getContext(), error);
            }
        }));
    }

    private void requestMomentShare() {
        MomentShareRequest momentShareRequest = new MomentShareRequest(getContext());
        // A moment share names the entry by its own id and group id from the bound news, not by
        // hobbyId.
        momentShareRequest.addParams("momentId", news.getId());
        momentShareRequest.addParams("groupId", news.getGroupId());

        taskManager.add(HttpTool.start(momentShareRequest, new Response<ShareDefaultBean>() {
            @Override
            public void onSuccess(ShareDefaultBean data) {
                if (data == null) {
                    onFailure(404, "获取分享信息失败");
                    return;
                }

                // Moment shares pass an empty id and false, while the group path passes hobbyId
                // and hobbyFlag.
                shareUnavailable(data,"",false);
            }

            @Override
            public void onFailure(int code, String error) {
                UIToast.show(getContext(), error);
            }
        }));
    }
}
