/*
 * Draws a one-row action bar: a 分享到 label, two share buttons, and a praise button pinned to the
 * end. It also toggles the praise for the bound content over HTTP. setContentNormalDetailBean must
 * run first: it stores the bean that onClick checks and sets the praise button's selection, count
 * and colour. A praise click, allowed only when logged in, disables the button and sends a praise
 * or cancel request; on success it flips the bean's flag and count and redraws the button. Pending
 * requests are held in a CompositeDisposable that is cleared on detach, and each new praise sends
 * the time since construction.
 */
package com.zendemex.health.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import common.app.base.util.NumberFormatUtils;
import common.app.core.task.CancelEnjoyTask;
import common.app.core.task.EnjoyTask;

import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.http.internal.InternalTask;
import com.ixrorel.basic.utils.UIUtils;
import com.ixrorel.basic.view.UIToast;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.base.view.CenterButton;
import com.zendemex.health.R;
import com.zendemex.health.bean.UniversityFeedNormalBean;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

public class InteractiveWidget extends ConstraintLayout implements View.OnClickListener {

    /**
     * The only child kept as a field, because its state is redrawn after each request;
     * getPraiseView also reads it.
     */
    public TextView praiseView;

    /**
     * Holds in-flight requests; clear() on detach disposes them while leaving the container usable
     * for a later attach.
     */
    public CompositeDisposable requestManager = new CompositeDisposable();

    // 埋点信息
    public long viewStartTime;

    /**
     * Null until setContentNormalDetailBean runs; onClick ignores every click while it is null.
     */
    public UniversityFeedNormalBean contentBean;

    public InteractiveWidget(Context context) {
        this(context, null, 0);
    }

    public InteractiveWidget(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InteractiveWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Shared by all four buttons: a 6dp icon gap and a 30dp row height.
        int drawablePadding = UIUtils.dp2px(context, 6);
        int viewHeight = UIUtils.dp2px(context, 30);

        // 点赞
        praiseView = new CenterButton(context);
        praiseView.setId(R.id.tv_name_1);
        praiseView.setTextColor(Color.parseColor("#BF0100"));
        praiseView.setTextSize(13);
        praiseView.setCompoundDrawablePadding(drawablePadding);
        praiseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.selector_icon_university_interactive_praise, 0, 0, 0);
        praiseView.setGravity(Gravity.CENTER_VERTICAL);
        addView(praiseView);

        // 微信
        CenterButton wxView = new CenterButton(context);
        wxView.setId(R.id.tv_name_2);
        wxView.setTextColor(0xFF334054);
        wxView.setTextSize(13);
        wxView.setCompoundDrawablePadding(drawablePadding);
        wxView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_university_interactive_wx, 0, 0, 0);
        wxView.setGravity(Gravity.CENTER_VERTICAL);
        addView(wxView);

        // 朋友圈
        CenterButton shareView = new CenterButton(context);
        shareView.setId(R.id.tv_name_3);
        shareView.setTextColor(0xFF334054);
        shareView.setTextSize(13);
        shareView.setCompoundDrawablePadding(drawablePadding);
        shareView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_university_interactive_friends, 0, 0, 0);
        shareView.setGravity(Gravity.CENTER_VERTICAL);
        addView(shareView);

        // 分享到
        CenterButton shareToView = new CenterButton(context);
        shareToView.setId(R.id.tv_name_4);
        shareToView.setTextColor(Color.parseColor("#999999"));
        shareToView.setTextSize(13);
        shareToView.setCompoundDrawablePadding(drawablePadding);
        // The only button whose text is fixed here and that gets no click listener, so it acts as
        // a label.
        shareToView.setText("分享到");
        shareToView.setGravity(Gravity.CENTER_VERTICAL);
        addView(shareToView);

        // Left to right: the label at the parent's start, tv_name_2 10dp after it, then tv_name_3
        // 5dp after that; tv_name_1 is pinned to the parent's end. Each button is 30dp tall and
        // centred by its top and bottom links to the parent.
        ConstraintSet constraintSet = new ConstraintSet();
        // 分享到
        constraintSet.constrainWidth(R.id.tv_name_4, ConstraintSet.WRAP_CONTENT);
        constraintSet.constrainHeight(R.id.tv_name_4, viewHeight);
        constraintSet.setHorizontalWeight(R.id.tv_name_4, 50);
        constraintSet.connect(R.id.tv_name_4, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
        constraintSet.connect(R.id.tv_name_4, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        constraintSet.connect(R.id.tv_name_4, ConstraintSet.END, R.id.tv_name_2, ConstraintSet.START, 0);
        constraintSet.connect(R.id.tv_name_4, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        // 微信
        constraintSet.constrainWidth(R.id.tv_name_2, 0);
        constraintSet.constrainHeight(R.id.tv_name_2, viewHeight);
        constraintSet.setHorizontalWeight(R.id.tv_name_2, 100);
        constraintSet.connect(R.id.tv_name_2, ConstraintSet.START, R.id.tv_name_4, ConstraintSet.END, UIUtils.dp2px(context, 10));
        constraintSet.connect(R.id.tv_name_2, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        constraintSet.connect(R.id.tv_name_2, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        // 朋友圈
        constraintSet.constrainWidth(R.id.tv_name_3, ConstraintSet.WRAP_CONTENT);
        constraintSet.constrainHeight(R.id.tv_name_3, viewHeight);
        constraintSet.setHorizontalWeight(R.id.tv_name_3, 50);
        constraintSet.connect(R.id.tv_name_3, ConstraintSet.START, R.id.tv_name_2, ConstraintSet.END, UIUtils.dp2px(context, 5));
        constraintSet.connect(R.id.tv_name_3, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        constraintSet.connect(R.id.tv_name_3, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        // 点赞
        constraintSet.constrainWidth(R.id.tv_name_1, 0);
        constraintSet.constrainHeight(R.id.tv_name_1, viewHeight);
        constraintSet.setHorizontalWeight(R.id.tv_name_1, 100);
        constraintSet.connect(R.id.tv_name_1, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        constraintSet.connect(R.id.tv_name_1, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);
        constraintSet.connect(R.id.tv_name_1, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        constraintSet.applyTo(this);

        // The 分享到 label gets no listener, so onClick only sees the praise button and the two share
        // buttons.
        praiseView.setOnClickListener(this);
        wxView.setOnClickListener(this);
        shareView.setOnClickListener(this);

        viewStartTime = System.currentTimeMillis();

    }

    /**
     * Needs bound content. A praise click without a login shows a toast and sends nothing; any
     * other click goes to handleOtherClick with the view id.
     */
    @Override
    public void onClick(View view) {

        if (contentBean == null) {
            return;
        }

        if (view.getId() == R.id.tv_name_1) { // 点赞

            if (!CurrentData.getInstance().isLoggedIn()) {
                UIToast.show(getContext(), "请进行登录");
                return;
            }

            togglePraise();
        } else {
            handleOtherClick(view.getId());
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        requestManager.clear();
        praiseView.setEnabled(true);
    }

    private void handleOtherClick(int resId) {
    }


    /**
     * Binds new content and redraws the praise button from it. The button is selected exactly when
     * getHasEnjoy() is 1; a count above zero is shown formatted in red, otherwise the text 赞 in
     * dark grey.
     */
    public void setContentNormalDetailBean(UniversityFeedNormalBean contentBean) {
        this.contentBean = contentBean;
        praiseView.setSelected(true);
        if (contentBean.getHasEnjoy() != 1) {
            praiseView.setSelected(false);
        } else {
            praiseView.setSelected(true);
        }

        // 点赞
        if (contentBean.getDigCount() > 0) {
            praiseView.setTextColor(Color.parseColor("#BF0100"));
            praiseView.setText(NumberFormatUtils.formatCount(contentBean.getDigCount()));
        } else {
            praiseView.setTextColor(0xFF334054);
            praiseView.setText("赞");
        }
    }

    /**
     * Disables the button so a second tap cannot send a parallel request; onWillComplete
     * re-enables it. If not yet praised it sends EnjoyTask with viewTime; if already praised it
     * sends CancelEnjoyTask. Both use the same "70001" argument and carry toUserId and contentId.
     */
    private void togglePraise() {
        praiseView.setEnabled(false);
        InternalTask task;
        if (contentBean.getHasEnjoy() != 1) {
            EnjoyTask batchAddPraiseTask = new EnjoyTask("70001");
            // viewTime is milliseconds since construction; for example, built at 1000 and tapped
            // at 4500 gives "3500".
            batchAddPraiseTask.addParams("viewTime", String.valueOf(System.currentTimeMillis() - viewStartTime));
            task = batchAddPraiseTask;
        } else {
            CancelEnjoyTask batchRemovePraiseTask = new CancelEnjoyTask("70001");
            task = batchRemovePraiseTask;
        }

        task.addParams("toUserId", contentBean.getUserId());
        task.addParams("contentId", contentBean.getContentId());
        // The disposable returned by HttpTool.start is kept so onDetachedFromWindow can dispose
        // it.
        requestManager.add(HttpTool.start(task, new Response<Object>() {
            @Override
            public void onFailure(int code, String message) {
                // On failure the server message is shown, and the bean and the button's selection
                // and count stay unchanged.
                UIToast.show(getContext(), message);
            }

            @Override
            public void onSuccess(Object data) {

                // The bean is read through getContentBean when the response arrives, so the update
                // goes to whichever bean is bound then. The flag is read before it is flipped, so
                // selection, count and flag move together. With hasEnjoy 0 and digCount 4, the
                // button becomes selected, the count 5 and the flag 1; from hasEnjoy 1 and count 5
                // it goes back to unselected, 4 and 0.
                TextView view = getPraiseView(InteractiveWidget.this);
                view.setSelected(getContentBean(InteractiveWidget.this).getHasEnjoy() != 1);
                getContentBean(InteractiveWidget.this).setDigCount(getContentBean(InteractiveWidget.this).getHasEnjoy() == 1 ?
                        getContentBean(InteractiveWidget.this).getDigCount() - 1 :
                        getContentBean(InteractiveWidget.this).getDigCount() + 1);
                getContentBean(InteractiveWidget.this).setHasEnjoy(getContentBean(InteractiveWidget.this).getHasEnjoy() != 1 ? 1 : 0);
                // Same display rule as setContentNormalDetailBean, applied to the updated count.
                if (getContentBean(InteractiveWidget.this).getDigCount() > 0) {
                    view.setTextColor(Color.parseColor("#BF0100"));
                    view.setText(NumberFormatUtils.formatCount(getContentBean(InteractiveWidget.this).getDigCount()));
                } else {
                    view.setTextColor(0xFF334054);
                    view.setText("赞");
                }

            }

            @Override
            public void onWillComplete(int code) {
                getPraiseView(InteractiveWidget.this).setEnabled(true);
            }
        }));

    }

    /**
     * Static accessor the anonymous Response callback uses to reach the widget's praise button.
     */
    public static TextView getPraiseView(InteractiveWidget viewWidget) {
        return viewWidget.praiseView;
    }

    /**
     * Static accessor the anonymous Response callback uses to read the currently bound bean.
     */
    public static UniversityFeedNormalBean getContentBean(InteractiveWidget viewWidget) {
        return viewWidget.contentBean;
    }
}
