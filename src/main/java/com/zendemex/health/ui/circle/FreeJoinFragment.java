/*
 * Shows a confirmation screen with an OK button and a cancel button, built from the
 * fragment_free_join layout. newInstance stores a HobbyBean in the arguments, and onCreate reads
 * it back into hobby. The host activity is taken as a SubmitListener on attach and dropped on
 * detach. OK forwards the click to that listener, cancel closes the host activity, and both
 * handlers also report the click to Sensors Data tracking.
 */
package com.zendemex.health.ui.circle;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zendemex.base.BaseFragment;
import com.zendemex.base.view.SubmitButton;
import com.zendemex.health.R;
import com.zendemex.health.bean.HobbyBean;

import app.listener2.SubmitListener;

/**
 * 自由加入确认界面
 */
public class FreeJoinFragment extends BaseFragment {

    public static final String HOBBY_KEY = "hobby";

    /**
     * Building the fragment through this factory is what puts the hobby under HOBBY_KEY; a
     * fragment made with the plain constructor has no arguments, so onCreate leaves hobby null.
     */
    public static FreeJoinFragment newInstance(HobbyBean hobbyBean) {
        FreeJoinFragment fragment = new FreeJoinFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(HOBBY_KEY, hobbyBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    public HobbyBean hobby;

    public ConstraintLayout rootLayout;
    public TextView titleView;
    public TextView subtitleView;
    public SubmitButton okButton;

    public SubmitListener listener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // listener is set only when the host implements SubmitListener; otherwise it stays null
        // and OK does nothing but record the click.
        if (context instanceof SubmitListener) {
            listener = (SubmitListener) context;
        }
    }

    @Override
    public int onCreateView() {
        return R.layout.fragment_free_join;
    }

    @Override
    public void onCreateOnce() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            hobby = getArguments().getParcelable(HOBBY_KEY);
    }

    @Override
    public void onDetach() {
        // Cleared before the superclass call so the fragment keeps no reference to the host after
        // detaching.
        listener = null;
        super.onDetach();
    }

    @Override
    public void onFindView(@NonNull View rootView) {
        rootLayout = rootView.findViewById(R.id.layout_root);
        titleView = rootView.findViewById(R.id.tv_title);
        subtitleView = rootView.findViewById(R.id.tv_subtitle);
        okButton = rootView.findViewById(R.id.btn_ok);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void onInitView(@NonNull View rootView) {
    }

    @Override
    public void onSetListener(@NonNull View rootView) {
        rootView.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            finishActivity();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // okButton is read here, so this relies on onFindView having assigned it; the button
        // itself is handed to the listener.
        okButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSubmit(okButton);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public void onBindView(@NonNull View rootView) {

    }

    @Override
    public void onRequestData(boolean isFistRequest) {

    }
}
