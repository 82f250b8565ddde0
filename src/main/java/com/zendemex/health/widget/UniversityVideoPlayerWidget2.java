/*
 * A video player widget that, instead of drawing its own end screen, reports finished playback to
 * a single listener and lets callers zoom its video view.
 */
package com.zendemex.health.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zendemex.health.R;
import com.zendemex.health.video.view.ZoomVideoView;

public class UniversityVideoPlayerWidget2 extends VideoPlayerWidget {

    public ZoomVideoView zoomVideoView;



    public UniversityVideoPlayerWidget2(Context context) {
        this(context, null);
    }

    public UniversityVideoPlayerWidget2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UniversityVideoPlayerWidget2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This id must exist in the parent class's layout, or setScale fails.
        zoomVideoView = findViewById(R.id.zoom_video_view);
    }

    @Override
    public void onPlaybackCompleted() {
       // With no listener set, completion is silently ignored.
       if (finishListener!=null){
           finishListener.finish();
       }
    }


    public interface FinishListener{
        void finish();
    }
    public FinishListener finishListener;

    /**
     * Only one listener is kept, so a later call replaces the earlier one.
     */
    public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public void setScale(float scale) {
        zoomVideoView.setScaleX(scale);
        zoomVideoView.setScaleY(scale);
    }

}
