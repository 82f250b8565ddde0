/*
 * Shows a form for applying to join the HobbyBean it is given: newInstance stores the hobby in the
 * arguments, onCreate reads it back, and onInitView puts its name into the title and its cover
 * into the image. Submit passes the button and the typed text to the host, if the host implements
 * SubmitListener; cancel finishes the activity.
 */
package com.zendemex.health.ui.circle;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.listener2.SubmitListener;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zendemex.base.BaseFragment;
import com.zendemex.base.view.SubmitButton;
import com.zendemex.health.bean.HobbyBean;

import java.util.Locale;

import com.zendemex.health.R;

public class ApplyJoinFragment extends BaseFragment {
    public final static String HOBBY_KEY = "hobby";
    /**
     * Read in onCreate; onInitView calls getName on it, so the fragment has to be built through
     * newInstance with a non-null hobby.
     */
    public HobbyBean hobby;
    /**
     * Set in onAttach only when the host context implements SubmitListener and cleared in
     * onDetach; while it is null, submit taps do nothing but tracking.
     */
    public SubmitListener listener;
    public EditText inputEdit;
    public TextView titleView;
    public SimpleDraweeView coverView;
    public SubmitButton submitButton;

    public static ApplyJoinFragment newInstance(HobbyBean hobby) {
        ApplyJoinFragment fragment = new ApplyJoinFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(HOBBY_KEY, hobby);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof SubmitListener) {
            listener = (SubmitListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            hobby = getArguments().getParcelable(HOBBY_KEY);
        }
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public void onCreateOnce() {

    }

    @Override
    public void onFindView(@NonNull View rootView) {
        titleView = rootView.findViewById(R.id.tv_title);
        inputEdit = rootView.findViewById(com.zendemex.health.R.id.edit);
        coverView = rootView.findViewById(com.zendemex.health.R.id.img_cover);
        submitButton = rootView.findViewById(com.zendemex.health.health_ui.R.id.btn_ok);
    }

    @Override
    public void onInitView(@NonNull View rootView) {
        // Formats with Locale.CHINA; the cover is set only when a covers object exists, using its
        // getS image.
        titleView.setText(String.format(Locale.CHINA, "申请加入%s", hobby.getName()));
        if (hobby.getCovers() != null) {
            coverView.setImageURI(hobby.getCovers().getS());
        }
    }

    @Override
    public void onRequestData(boolean isRefresh) {
    }

    @Override
    public void onSetListener(@NonNull View rootView) {
        rootView.findViewById(com.zendemex.health.health_ui.R.id.btn_cancel).setOnClickListener(v -> {
            finishActivity();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        submitButton.setOnClickListener(v -> {
            if (listener != null) {
                // Hands over the raw text, which may be empty, with no trimming or validation
                // here.
                listener.onSubmitWithText(submitButton, inputEdit.getText().toString());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public void onBindView(@NonNull View itemView) {
    }

    @Override
    public int getLayoutId() {
        return com.zendemex.health.R.layout.fragment_apply_join;
    }
}
