/*
 * Base fragment that inflates the layout from onCreateView() and then drives a fixed setup chain
 * once the view exists. onViewCreated runs onFindView, then onCreateOnce for the first view only,
 * then onInitView and onSetListener. After a 150 ms delay it calls onRequestData on the main
 * thread, telling it whether this was the first view. The chain is held in disposables, cleared in
 * onDestroy rather than onDestroyView. Several lifecycle overrides forward to the Sensors Data
 * fragment tracking helper.
 */
package com.ixrorel.basic.ui;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixrorel.basic.log.Log;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.concurrent.TimeUnit;

public abstract class BasicFragment extends Fragment {

    /**
     * Always the base class name, not the subclass.
     */
    public final String TAG = BasicFragment.class.getName();
    public Context context;
    public CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Outlives view recreation, for example when returning from the back stack, so onCreateOnce
     * runs once per fragment instance, not once per view.
     */
    public boolean isInitial = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @LayoutRes
    public abstract int onCreateView();

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        return super.onCreateAnimator(transit, enter, nextAnim);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(onCreateView(), container, false);
    }

    public abstract void onFindView(@NonNull View rootView);

    public abstract void onSetListener(@NonNull View rootView);

    public abstract void onInitView(@NonNull View rootView);

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        context = getActivity();

        // With no subscribeOn, the map runs synchronously on the calling thread during subscribe,
        // so views are set up before onViewCreated returns; only the request is delayed.
        disposables.add(
                Observable
                        .just(view)
                        .map(rootView -> {

                            // Captured before the field is cleared, so the first view passes true
                            // to onRequestData and later views pass false.
                            final boolean isInitial = this.isInitial;

                            onFindView(rootView);
                            if (this.isInitial) {
                                onCreateOnce();
                                this.isInitial = false;
                            }

                            onInitView(rootView);

                            onSetListener(rootView);

                            return isInitial;
                        })
                        .delay(150, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                this::onRequestData,
                                throwable -> Log.w("BasicFragment", throwable)
                        )
        );
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    public abstract void onCreateOnce();

    public abstract void onRequestData(boolean isInitial);

    @Override
    public void onDestroy() {
        // clear, not dispose, leaves the container usable; a pending request can still fire after
        // onDestroyView until onDestroy.
        disposables.clear();
        super.onDestroy();
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}
