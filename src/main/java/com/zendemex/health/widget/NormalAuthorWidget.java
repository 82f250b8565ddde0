/*
 * An author header row. It inflates a layout with an avatar, name, date and follow button, and
 * wires the button to follow or unfollow the inherited bean. setInfo shows a relative date and
 * makes the avatar open AdultActivity with that author's display id as userId. The fields bean,
 * avatar, nameText and followButton, and the methods follow() and unfollow(), are inherited from
 * AuthorWidget.
 */
package com.zendemex.health.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixrorel.basic.utils.TimeUtils;
import com.ixrorel.basic.view.UIToast;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendemex.health.R;
import com.zendemex.health.bean.UniversityAuthorBean;
import com.zendemex.health.ui.circle.AdultActivity;

import app.login.LoginGuard;

public class NormalAuthorWidget extends AuthorWidget {

    public TextView dateText;

    public NormalAuthorWidget(Context context) {
        this(context, null, 0);
    }

    public NormalAuthorWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NormalAuthorWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The layout is inflated into this view itself, so the findViewById calls below find its
        // children.
        LayoutInflater.from(context).inflate(R.layout.widget_university_author, this);

        avatar = findViewById(R.id.img_avatar);
        nameText = findViewById(R.id.tv_name);
        dateText = findViewById(R.id.tv_date);

        followButton = findViewById(R.id.btn_follow);
        // Every exit path records the click with the Sensors Data tracker. A null bean shows a
        // toast, and when LoginGuard reports no login nothing changes.
        followButton.setOnClickListener(v -> {
            if (bean == null) {
                UIToast.show(getContext(), "被关注用户信息不存在");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (!LoginGuard.INSTANCE.isLoggedIn(context, 0)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // hasFlow values 1 and 3 count as already followed and lead to unfollow; any other
            // value follows.
            if (bean.getHasFlow() == 1 || bean.getHasFlow() == 3) {
                unfollow();
            } else {
                follow();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public void setInfo(UniversityAuthorBean author, long date) {
        super.setInfo(author);
        // A date of zero or less leaves the date text unchanged, so a reused widget can still show
        // an earlier date.
        if (date > 0) {
            dateText.setText(TimeUtils.dateAgo(date));
        }
        
        if (author != null) {
            avatar.setOnClickListener(new AuthorClickListener(author));
        }
    }

    /**
     * Holds the author given at bind time, separate from the widget's bean, and opens
     * AdultActivity with that author's display id.
     */
    public class AuthorClickListener implements OnClickListener {

        public UniversityAuthorBean bean;

        public AuthorClickListener(UniversityAuthorBean bean) {
            super();
            this.bean = bean;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (bean == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            Intent intent = new Intent(getContext(), AdultActivity.class);
            intent.putExtra("userId", bean.getDisplayId());
            getContext().startActivity(intent);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
