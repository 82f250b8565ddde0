/*
 * Shows an article author's avatar and name with a follow button, and keeps the button in step
 * with follow events across the app. follow and unfollow send requests whose success handlers only
 * post a FollowEventBean. The bean and the button change when onFollowUser receives that event,
 * which happens only while the widget is attached and registered with EventBus. Request handles go
 * into a CompositeDisposable, which detaching clears. setInfo supplies the bean and draws the
 * initial state, so the avatar, name and button fields must be assigned before it runs.
 */
package com.zendemex.health.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.http.internal.InternalTask;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.base.view.SubmitButton;
import com.zendemex.health.bean.FollowEventBean;
import com.zendemex.health.bean.UniversityAuthorBean;

import app.health.util.StringUtils;
import app.util2.UrlTracker;
import app.request.FollowRequest;
import app.request.UnFollowRequest;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AuthorWidget extends ConstraintLayout {

    public SimpleDraweeView avatar;
    public TextView nameText;
    public SubmitButton followButton;
    public UniversityAuthorBean bean;
    /**
     * Holds the follow and unfollow request handles; onDetachedFromWindow clears it.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    public AuthorWidget(Context context) {
        this(context, null);
    }

    public AuthorWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AuthorWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration lasts from attach to detach. Events posted while detached are not seen
        // here, including results of this widget's own requests.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        // clear disposes the pending request handles but keeps the container usable, so requests
        // work again after a later re-attach.
        disposables.clear();
        super.onDetachedFromWindow();
    }

    /**
     * Runs on the main thread. It matches on display id, so every AuthorWidget showing the same
     * author updates, and events about other users are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowEventBean followEventBean) {
        if (bean == null){
            return;
        }
        if (followEventBean.getUid().equals(bean.getDisplayId())){
            bean.setHasFlow(followEventBean.getHasFlow());
            updateFollowState();
        }
    }

    private void updateFollowState() {
        // Hides the button on the logged-in user's own author entry. This check runs before the
        // lock check, so a locking subclass still hides it.
        if (CurrentData.getDataStore().isLogin() && StringUtils.isEqual(bean.getDisplayId(), CurrentData.getDataStore().getDisplayId())){
            followButton.setVisibility(GONE);
        }
        // A subclass returning true freezes the button's selection and label at their current
        // values.
        if(isFollowLocked(bean.getHasFlow() == 1 || bean.getHasFlow() == 3)){
            return;
        }
        // hasFlow 1 or 3 selects the button, with the labels 已关注 and 相互关注; any other value gets
        // 关注.
        followButton.setSelected(bean.getHasFlow() == 1 || bean.getHasFlow() == 3);

        switch (bean.getHasFlow()){
            case 1:
                followButton.setText("已关注");
                break;
            case 3:
                followButton.setText("相互关注");
                break;
            default:
                followButton.setText("关注");
        }
    }

    /**
     * 子类重写
     * @param followed 是否已关注
     * @return 若返回true，则锁定后续操作
     */
    public boolean isFollowLocked(boolean followed) {
        return false;
    }

    public void follow() {
        if (bean == null){
            return;
        }

        if (StringUtils.isNotEmpty(bean.getNickName())) {
            Map<String, Object> map = new HashMap<>();
            map.put("business_id", bean.getDisplayId());//所属内容id
            map.put("business_name", bean.getNickName());//所属内容名称
            map.put("cate_type", "文章");//cate_type（所属内容类型）
            map.put("follow_operation", "关注");//follow_operation（关注操作）
            UrlTracker.INSTANCE.trackEvent("Follow", map);
        }
        // Selected at once; onFailure undoes this without showing a message.
        followButton.setSelected(true);
        followButton.startLoading();
        InternalTask task = new FollowRequest();
        task.addParams("displayFollowId", bean.getDisplayId());
        disposables.add(HttpTool.start(task, new Response<Integer>() {
            @Override
            public void onFailure(int code, String message) {
                followButton.setSelected(false);
            }

            @Override
            public void onSuccess(Integer data) {
                // Success does not touch the bean directly. The posted event comes back through
                // onFollowUser, which stores the returned hasFlow and redraws.
                EventBus.getDefault().post(new FollowEventBean(bean.getDisplayId(), data));
            }

            @Override
            public void onWillComplete(int code) {
                followButton.stopLoading();
            }
        }));
    }

    public void unfollow() {
        if (bean == null){
            return;
        }

        if (StringUtils.isNotEmpty(bean.getNickName())) {
            Map<String, Object> map = new HashMap<>();
            map.put("business_id", bean.getDisplayId());//所属内容id
            map.put("business_name", bean.getNickName());//所属内容名称
            map.put("cate_type", "文章");//cate_type（所属内容类型）
            map.put("follow_operation", "取消关注");//follow_operation（关注操作）
            UrlTracker.INSTANCE.trackEvent("Follow", map);
        }

        // Unlike follow, the selection is not changed up front; the state changes only when the
        // success event arrives.
        followButton.startLoading();
        InternalTask task = new UnFollowRequest();
        task.addParams("displayFollowId", bean.getDisplayId());
        disposables.add(HttpTool.start(task, new Response<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                EventBus.getDefault().post(new FollowEventBean(bean.getDisplayId(), data));
            }

            @Override
            public void onWillComplete(int code) {
                followButton.stopLoading();
            }
        }));
    }

    public void setInfo(UniversityAuthorBean bean) {
        // A null argument is ignored, which keeps any earlier bean and views.
        if (bean == null){
            return;
        }
        this.bean = bean;
        if (bean.getAvatar() != null) {
            avatar.setImageURI(bean.getAvatar().getS());
        }
        // Uses the author info's name when author info exists, and the nickname otherwise.
        if (bean.getAuthorInfo() == null) {
            nameText.setText(bean.getNickName());
        } else {
            nameText.setText(bean.getAuthorInfo().getAuthorName());
        }
        updateFollowState();
    }



}
