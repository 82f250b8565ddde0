/*
 * Tutorial row for voice items. It adds a duration label with an audio icon and a cover taken from
 * the HobbyBean given at construction, then lets the base bindData fill the shared fields.
 */
package com.zendemex.health.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixrorel.basic.utils.TimeUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zendemex.health.R;
import com.zendemex.health.bean.HobbyBean;
import com.zendemex.health.bean.TutorialsBean;

import java.util.List;

public class TutorialsListVoiceHolder extends TutorialsListBaseHolder {

    public TextView duration;
    public SimpleDraweeView cover;
    /**
     * This is fixed per holder, so every item bound to this holder shows the same hobby cover.
     */
    public HobbyBean hobby;

    public TutorialsListVoiceHolder(@NonNull View itemView, boolean isAccount, HobbyBean hobby) {
        super(itemView, isAccount);
        this.hobby = hobby;
        duration = itemView.findViewById(R.id.tv_duration);
        cover = itemView.findViewById(R.id.cover_iv);
        duration.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_tutorials_audio, 0, 0, 0);
    }

    @Override
    public void bindData(TutorialsBean tutorialsBean, int position, @NonNull List<Object> payloads) {
        // With no voices, duration and cover are cleared.
        if (tutorialsBean.getVoices() != null && tutorialsBean.getVoices().size() > 0) {
            // Only the first voice's duration is shown.
            duration.setText(TimeUtils.formatDuration(tutorialsBean.getVoices().get(0).getDuration()));
            // If hobby or its covers is null the cover is left unchanged, so a recycled row keeps
            // its previous image.
            if (hobby != null && hobby.getCovers() != null) {
                cover.setImageURI(hobby.getCovers().getS());
            }
        } else {
            duration.setText("");
            cover.setImageURI((String) null);
        }

        // The base bindData is called last, so the shared fields are bound after the voice views.
        super.bindData(tutorialsBean, position, payloads);
    }
}
