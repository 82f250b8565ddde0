/*
 * Renders a person's profile header from an AdultBean (avatar, name, age badge, intro, role tags
 * and a follow button) and toggles following through network requests. setAuthorBean stores the
 * bean and fills the views, then calls refreshFollowState, which sets the button's label,
 * selection and click listener from hasFlow. The listener calls follow or unfollow. Their success
 * handlers write the returned hasFlow back into the bean, refresh the button and post a
 * FollowEventBean so other subscribers can sync. As a ScrollHolder, the header moves itself
 * vertically with drag and scroll offsets.
 */
package com.zendemex.health.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.http.internal.InternalTask;
import com.ixrorel.basic.recycler.PaddingDecoration;
import com.ixrorel.basic.refresh.ScrollHolder;
import com.ixrorel.basic.utils.UIUtils;
import com.ixrorel.basic.view.UIToast;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.base.view.SubmitButton;
import com.zendemex.health.R;
import com.zendemex.health.bean.AdultBean;
import com.zendemex.health.bean.FollowEventBean;

import app.health.util.StringUtils;
import app.util2.TimeUtil;
import app.util2.UrlTracker;
import app.request.FollowRequest;
import app.request.UnFollowRequest;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AdultHeadWidget extends FrameLayout implements ScrollHolder {
    public SimpleDraweeView avatar;
    public TextView nameText;
    public TextView descText;
    public SubmitButton followButton;
    public RecyclerView recyclerView;
    public TextView articleNumberText;
    public TextView fansNumberText;
    public LinearLayout titleTagLayout;
    public LinearLayout childLayout;
    public AdultBean adult;
    public PaddingDecoration paddingDecoration;
    public TextView ageText;
    public View ageLayout;
    public View sexIcon;


    public AdultHeadWidget(@NonNull Context context) {
        super(context);
        this.initView(context);
    }

    public AdultHeadWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    /**
     * Inflates the header layout into this frame and caches its child views. Both constructors run
     * it, so every view field is set before setAuthorBean is called.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_author_head, this, true);
        this.avatar = this.findViewById(R.id.iv_author_avatar);
        this.nameText = this.findViewById(R.id.tv_author_name);
        this.followButton = this.findViewById(R.id.stb_author_follow);
        this.descText = this.findViewById(R.id.tv_author_desc);
        this.articleNumberText = this.findViewById(R.id.tv_article_number);
        this.fansNumberText = this.findViewById(R.id.tv_fans_number);
        this.recyclerView = this.findViewById(R.id.recycler_view);
        this.childLayout = this.findViewById(R.id.layout_child);
        this.titleTagLayout = this.findViewById(R.id.layout_title_tag);
        this.ageLayout = this.findViewById(R.id.rl_age);
        this.sexIcon = this.findViewById(R.id.iv_sex_img);
        this.ageText = this.findViewById(R.id.tv_age);
    }

    public void follow() {
        // Does nothing while no bean is set, including after setAuthorBean(null).
        if (this.adult == null) {
            return;
        }

        // The analytics event is sent only when a nickname exists; the request below is sent
        // either way.
        if (StringUtils.isNotEmpty(adult.getNickName())) {
            Map<String, Object> map = new HashMap<>();
            map.put("business_id", adult.getId());//所属内容id（个人主页id）
            map.put("business_name", adult.getNickName());//所属内容名称（个人主页name）
            map.put("cate_type", "个人主页");//cate_type（所属内容类型（个人主页））
            map.put("follow_operation", "关注");//follow_operation（关注操作）
            UrlTracker.INSTANCE.trackEvent("Follow", map);
        }
        // The button shows as followed at once. onFailure clears the selection and shows the
        // server message, and onSuccess sets the final state from the returned value.
        followButton.setSelected(true);
        followButton.startLoading();
        InternalTask task = new FollowRequest();
        task.addParams("displayFollowId", adult.getId());
        HttpTool.start(task, new Response<Integer>() {
            @Override
            public void onFailure(int code, String message) {
                followButton.setSelected(false);
                UIToast.show(getContext(), message);
            }

            @Override
            public void onSuccess(Integer data) {
                // The response value replaces hasFlow, so the server decides which followed state
                // results.
                adult.setHasFlow(data);
                refreshFollowState();
                EventBus.getDefault().post(new FollowEventBean(adult.getId(), data));
            }

            @Override
            public void onWillComplete(int code) {
                followButton.stopLoading();
            }
        });
    }

    /**
     * hasFlow values 1 and 3 count as followed, the same test that refreshFollowState and its
     * click listener use. A non-null bean is required.
     */
    public boolean isFollowed() {
        return adult.getHasFlow() == 1 || adult.getHasFlow() == 3;
    }

    /**
     * Runs at the end of setAuthorBean and after each successful request. For example, hasFlow 3
     * selects the button and labels it 相互关注, while 0 or any value other than 1 or 3 leaves it
     * unselected with 关注.
     */
    private void refreshFollowState() {
        followButton.setSelected(adult.getHasFlow() == 1 || adult.getHasFlow() == 3);
        switch (adult.getHasFlow()) {
            case 1:
                followButton.setText("已关注");
                break;
            case 3:
                followButton.setText("相互关注");
                break;
            default:
                followButton.setText("关注");
        }
        // The listener reads hasFlow at click time instead of capturing it, so it always picks the
        // right request. It is still reinstalled on every refresh.
        followButton.setOnClickListener((v) -> {
            if (adult.getHasFlow() == 1 || adult.getHasFlow() == 3) {
                unfollow();
            } else {
                follow();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Sends the same tracking and request shape as follow. Unlike follow, it leaves the button's
     * selection alone until the response's hasFlow is applied.
     */
    public void unfollow() {
        if (adult == null) {
            return;
        }

        if (StringUtils.isNotEmpty(adult.getNickName())) {
            Map<String, Object> map = new HashMap<>();
            map.put("business_id", adult.getId());//所属内容id（个人主页id）
            map.put("business_name", adult.getNickName());//所属内容名称（个人主页name）
            map.put("cate_type", "个人主页");//cate_type（所属内容类型（个人主页））
            map.put("follow_operation", "取消关注");//follow_operation（关注操作）
            UrlTracker.INSTANCE.trackEvent("Follow", map);
        }


        followButton.startLoading();
        InternalTask task = new UnFollowRequest();
        task.addParams("displayFollowId", adult.getId());
        HttpTool.start(task, new Response<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                adult.setHasFlow(data);
                refreshFollowState();
                EventBus.getDefault().post(new FollowEventBean(adult.getId(), data));
            }

            @Override
            public void onWillComplete(int code) {
                followButton.stopLoading();
            }
        });
    }

    /**
     * Passing null clears the stored bean and returns without touching the views.
     */
    public void setAuthorBean(AdultBean bean) {
        this.adult = bean;
        if (adult == null) {
            return;
        }
        if (adult.getAvatar() != null) {
            this.avatar.setImageURI(adult.getAvatar().getS());
        }
        // Prefers the author name and falls back to the nickname.
        if (!TextUtils.isEmpty(adult.getAuthorName())) {
            this.nameText.setText(adult.getAuthorName());
        } else {
            this.nameText.setText(adult.getNickName());
        }
        // A birthday of 0 hides the age badge. Otherwise the age comes from TimeUtil applied to
        // the absolute birthday value, and sex 1 selects both the icon and the badge.
        if (adult.getBirthday() == 0L) {
            this.ageLayout.setVisibility(GONE);
        } else {
            this.ageLayout.setVisibility(VISIBLE);
            sexIcon.setSelected(adult.getSex() == 1);
            ageLayout.setSelected(adult.getSex() == 1);
            ageText.setText(TimeUtil.Companion.getYearDifference(Math.abs(adult.getBirthday())) + "");
        }

        // An empty intro shows the bare 简介： label; otherwise the content is shown unchanged.
        if (TextUtils.isEmpty(adult.getContent())) {
            this.descText.setText("简介：");
        } else {
            this.descText.setText(String.format(Locale.CHINA, "%s", adult.getContent()));
        }

        // Old tags are cleared only when a new user type is present, so a bean without one leaves
        // earlier tags in place.
        if (!TextUtils.isEmpty(adult.getUserType())) {
            this.titleTagLayout.removeAllViews();
            this.setTitleTag(adult.getUserType());
        }
        // The button is hidden on the logged-in member's own profile, and nothing in this class
        // makes it visible again.
        if (StringUtils.isEqual(adult.getDisplayId(), CurrentData.getDataStore().getMember().getDisplayId())) {
            followButton.setVisibility(GONE);
        }
        // This also installs the click listener, so the button triggers nothing from this class
        // until a bean has been set.
        this.refreshFollowState();
    }

    private void setTitleTag(String userType) {
        // Example: "3,5,9" adds 老师 and 家长 and skips 9. Codes are matched exactly, so a space
        // around a comma stops a match.
        String[] split = userType.split(",");
        for (String s : split) {
            switch (s) {
                case "3"://老师
                    this.addTitleTag("老师");
                    break;
                case "4"://讲师
                    this.addTitleTag("讲师");
                    break;
                case "5"://家长
                    this.addTitleTag("家长");
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Each tag is a fixed 44×18 dp box with a 4 dp right margin. The -2 in both layout params is
     * WRAP_CONTENT.
     */
    private void addTitleTag(String tag) {
        TextView textView = new TextView(getContext());
        textView.setText(tag);
        textView.setBackgroundResource(R.drawable.shape_stroke_334054_a10_r4);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor("#80334054"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setWidth(UIUtils.dp2px(getContext(), 44));
        textView.setHeight(UIUtils.dp2px(getContext(), 18));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.rightMargin = UIUtils.dp2px(getContext(), 4);
        this.titleTagLayout.addView(textView, layoutParams);
    }

    /**
     * ScrollHolder callbacks: a drag of d moves the header down by d pixels, and a scroll of d
     * moves it up by d.
     */
    @Override
    public void onDrag(int diffHeight) {
        setTranslationY(diffHeight);
    }

    @Override
    public void onScroll(int diffHeight) {
        setTranslationY(-diffHeight);
    }
}
