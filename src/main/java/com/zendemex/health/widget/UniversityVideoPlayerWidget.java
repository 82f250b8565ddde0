/*
 * Plays a video and, once it ends, lays a full-size end screen over it whose restart button fades
 * the screen out and plays again. The feed item given to setBaseDetailBean is handed to each end
 * screen, and setScale zooms the video view taken from the layout the parent class builds.
 */
package com.zendemex.health.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ixrorel.basic.anim.AnimUtil;
import com.ixrorel.basic.anim.ViewAnimatorListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zendemex.health.R;
import com.zendemex.health.bean.UniversityFeedNormalBean;
import com.zendemex.health.video.view.ZoomVideoView;

public class UniversityVideoPlayerWidget extends VideoPlayerWidget {

    /**
     * Read only when playback ends, so it must be set before then; null passes through to the end
     * screen as is.
     */
    public UniversityFeedNormalBean baseDetailBean;
    public ZoomVideoView zoomVideoView;



    public UniversityVideoPlayerWidget(Context context) {
        this(context, null);
    }

    public UniversityVideoPlayerWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UniversityVideoPlayerWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Found after the super constructor, so this id must exist in the parent class's layout or
        // setScale fails.
        zoomVideoView = findViewById(R.id.zoom_video_view);
    }

    @Override
    public void onPlaybackCompleted() {
        // A new end screen is built on each completion, so each finish adds its own overlay.
        final VideoPlayerEndWidget endWidget = new VideoPlayerEndWidget(getContext());
        endWidget.setContentNormalDetailBean(baseDetailBean);
        endWidget.findViewById(R.id.btn_restart)
                .setOnClickListener(v -> {
                    ObjectAnimator animator = AnimUtil.alpha(endWidget, 300, 1, 0);
                    animator.addListener(new ViewAnimatorListener(endWidget) {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            // Playback restarts as the 300 ms fade-out begins, so the video runs
                            // while the overlay fades.
                            play();
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // v is the listener's target view here
                            removeView(v);
                        }
                    });
                    animator.start();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
        // Starting at alpha 0 lets the 300 ms fade-in below reveal the overlay without a flash.
        endWidget.setAlpha(0f);
        addView(endWidget, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        AnimUtil.alpha(endWidget, 300, 0, 1)
                .start();
    }

    public void setBaseDetailBean(UniversityFeedNormalBean baseDetailBean) {
        this.baseDetailBean = baseDetailBean;
    }

    public void setScale(float scale) {
        // The same factor goes on both axes, so 2 doubles both width and height.
        zoomVideoView.setScaleX(scale);
        zoomVideoView.setScaleY(scale);
    }


}
