/*
 * Serves as the base for app fragments, turning the lifecycle into a fixed sequence of overridable
 * hooks and adding loading-dialog, permission and analytics helpers. The view is inflated from
 * getLayoutId, or from the int onCreateView when that is 0. onViewCreated then runs the view hooks
 * at once and, after a 150 ms delay, calls onRequestData on the main thread with whether this was
 * the first view creation. The firstCreate and pendingLoad flags live on the instance, so
 * onCreateOnce and onLazyLoad run at most once per fragment even when its view is rebuilt.
 * onResume records an entry time that onPause sends, with the exit time, as a page-view event, and
 * onDestroy cancels pending work and drops the page's registry entry.
 */
package com.zendemex.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.ixrorel.basic.bean.DeviceBean;
import com.ixrorel.basic.log.Log;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper;
import com.umeng.analytics.MobclickAgent;
import com.zendemex.base.dao.CurrentData;

import app.health.core.page.PageRegistry;
import app.share.ui.LoadingDialog;
import app.health.util.HealthLog;
import app.health.util.StatsTracker;
import app.track.view.ViewTracker;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends Fragment implements ControllerProtocol {

    /**
     * Fully qualified class name, the same string onDestroy passes to PageRegistry.removeEntry.
     */
    public final String fragmentName = this.getClass().getName();

    /**
     * Holds the delayed onRequestData subscription. It is cleared in onDestroy, so a request still
     * waiting out its delay is dropped.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Starts true and is set false after the first onCreateOnce, so later view recreations skip
     * that hook and pass false to onRequestData.
     */
    public boolean firstCreate = true;

    /**
     * Cleared after onLazyLoad runs, which keeps lazyLoadIfVisible from loading twice.
     */
    public boolean pendingLoad = true;

    /**
     * activity, context, mActivity and mContext all hold the same host activity, set in
     * onViewCreated. They are null before then.
     */
    public Activity activity;
    public Context context;
    public Activity mActivity;
    public Context mContext;
    /**
     * Host activity when it implements ControllerProtocol. It is set in onAttach and cleared in
     * onDetach.
     */
    public ControllerProtocol hostCallback;
    public Dialog loadingDialog;
    public FrameLayout decorView;
    /**
     * Formatted time of the last onResume. onPause reads it and then resets it to an empty string.
     */
    public String enterTime;

    /**
     * 在 onCreate 中调用
     */
    public void onInitArgs() {

    }

    public void onPrepare() {

    }

    /**
     * 设置布局
     *
     * @return 布局控件id
     */
    @LayoutRes
    public int getLayoutId() {
        // Defaults to initLayout, so subclasses may override either one. A result of 0 makes
        // onCreateView fall back to the int onCreateView.
        return initLayout();
    }

    /**
     * 设置布局（子类常用的写法，getLayoutId 默认取它）
     */
    @LayoutRes
    public int initLayout() {
        return 0;
    }


    /**
     * 找寻控件id
     *
     * @param view 已实例化的基布局
     */
    public void onFindView(@NonNull View view) {

    }

    /**
     * 绑定布局数据
     *
     * @param view 已实例化的基布局
     */
    public void onBindView(@NonNull View view) {
        // Defaults to initView, so an override of onBindView that does not call super skips
        // initView.
        initView(view);
    }

    /**
     * 初始化布局控件（子类常用的写法，onBindView 默认调用它）
     */
    public void initView(@NonNull View view) {

    }

    /**
     * 初始化控件
     *
     * @param view 已实例化的基布局
     */
    public void onInitView(@NonNull View view) {

    }

    /**
     * 设置控件监听
     *
     * @param view 已实例化的基布局
     */
    public void onSetListener(@NonNull View view) {

    }

    /**
     * 创建数据初始化(仅在进入页面第一次调用)
     */
    public void onCreateOnce() {

    }

    /**
     * 请求数据
     *
     * @param hidden 是否为首次创建页面时的请求
     */
    public abstract void onRequestData(boolean hidden);


    /**
     * 只加载一次资源
     */
    public void onLazyLoad() {

    }


    public boolean shouldIntercept() {
        return false;
    }

    public void onStartView() {

    }

    public void onReload() {

    }



    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Set only when the host implements ControllerProtocol. Otherwise it stays null and both
        // checkPermission overloads return false.
        if (context instanceof ControllerProtocol) {
            hostCallback = (ControllerProtocol) context;
        }
    }

    @Override
    public void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read before initViewModelAction, so observers set up there can use them.
        onInitArgs();
        initViewModelAction();
    }

    /**
     * Where a screen observes its view model; runs once in onCreate.
     */
    public void initViewModelAction() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // getLayoutId is tried first, and the no-argument onCreateView is used only when it
        // returns 0. attachToRoot is false because the fragment manager adds the returned view
        // itself.
        return inflater.inflate(getLayoutId() != 0 ? getLayoutId() : onCreateView(), container, false);
    }

    public int onCreateView() {
        return 0;
    }

    @SensorsDataInstrumented
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        HealthLog.info("somao--", "  当前FRG " + getClass().getSimpleName());
        activity = getActivity();
        context = getActivity();
        mActivity = activity;
        mContext = context;
        ViewTracker.getInstance().trackView(view);
        // getActivity() is dereferenced here, so the fragment must be attached to an activity.
        decorView = (FrameLayout) getActivity().getWindow().getDecorView();//获取activity的根View;

        super.onViewCreated(view, savedInstanceState);
        // map runs on the calling thread as soon as subscribe is called, so all view hooks finish
        // before this method returns. Only the onRequestData call is postponed.
        disposables.add(Observable
                .just(view)
                .map(v -> {
                    // 记录是否为首次创建
                    final boolean isFirstCreate = firstCreate;

                    // 初始化控件
                    onFindView(v);

                    // 创建数据初始化(仅在进入页面第一次调用)
                    if (firstCreate) {
                        onCreateOnce();
                        firstCreate = false;
                    }
                    // Order is onFindView, then the optional onCreateOnce, onBindView, onInitView
                    // and onSetListener. Later hooks may rely on views found in earlier ones.
                    onBindView(v);

                    // 初始化界面显示
                    onInitView(v);

                    // 设置监听
                    onSetListener(v);
                    return isFirstCreate;
                })
                .delay(150L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Boolean>) this::onRequestData, (Consumer<Throwable>) error -> Log.w("BasicFragment", error)));
        // Called here and again in onResume. Only the first call that finds the state STARTED does
        // any work.
        lazyLoadIfVisible();

        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }
    public void lazyLoadIfVisible() {
        // The check is for STARTED exactly. A call made in any other state, RESUMED included, does
        // nothing and leaves pendingLoad set for a later call.
        if (getLifecycle().getCurrentState() == Lifecycle.State.STARTED && pendingLoad) {
            // 加载数据
            onLazyLoad();
            // 完成加载
            pendingLoad = false;
        }
    }

    public void onLazyInit() {

    }

    /**
     * 展示弹出加载框
     */
    public void showLoading() {
        // The dialog is built from the current activity once and reused on later calls.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.show();
    }

    public void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public void finishActivityWithTransition() {
        if (getActivity() != null) {
            getActivity().finishAfterTransition();
        }
    }

    /**
     * 隐藏弹出加载框
     */
    public void dismissLoading() {
        // Does nothing if showLoading was never called.
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    public void onEnterAnimation() {

    }

    public void onBackPressed2() {

    }

    public void onExit() {

    }

    public void onSaveState() {

    }

    public void onNetworkChanged() {

    }

    @Override
    public void onDestroy() {
        // Cancels the pending delayed onRequestData before the fragment is torn down.
        disposables.clear();
        super.onDestroy();
        // Any exception from unregister is swallowed, so fragments that never registered pass
        // through.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
        // Removes the entry keyed by the full class name, the same value as fragmentName.
        PageRegistry.getInstance().removeEntry(this.getClass().getName());

    }

    @Override
    public void onDetach() {
        // Cleared so that both checkPermission overloads return false once the fragment is
        // detached.
        hostCallback = null;
        super.onDetach();
    }

    public void setClickListeners(View view, View.OnClickListener onClickListener, int... ids) {
        for (int id : ids) {
            // Each id must resolve inside view. The same listener is attached to every one of
            // them.
            view.findViewById(id).setOnClickListener(onClickListener);
        }
    }

    @Override
    public boolean checkPermission(String permission, boolean request) {
        return hostCallback != null && hostCallback.checkPermission(permission, request);
    }

    @Override
    public boolean checkPermission(String... permissions) {
        return hostCallback != null && hostCallback.checkPermission(permissions);
    }

    @SensorsDataInstrumented
    @Override
    public void onResume() {
        super.onResume();
        lazyLoadIfVisible();
        StatsTracker.resume(getActivity());
        // The pattern gives year.month.day hour:minute:second in 24-hour time. onPause pairs it
        // with the exit time.
        enterTime = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(Calendar.getInstance().getTime().getTime());

        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatsTracker.pause(getActivity());
        String exitTime = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(Calendar.getInstance().getTime().getTime());
        // One event is sent per pause, carrying the page name, user and device ids, and the entry
        // and exit times.
        Map<String, Object> map = new HashMap<>();
        map.put("page_name", this.getClass().getSimpleName());
        map.put("user_id", CurrentData.getDataStore().getDisplayId());
        map.put("device_id", (DeviceBean.getInstance().getDeviceId()));
        map.put("into_time", enterTime);
        map.put("exit_time", exitTime);
        MobclickAgent.onEventObject(getActivity(), "ymll", map);
        // Reset so that a pause without a prior resume sends an empty entry time.
        enterTime = "";
    }

    @SensorsDataInstrumented
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @SensorsDataInstrumented
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @Deprecated
    public boolean isLogin(boolean register) {
        // register is ignored, and the result comes only from the stored login state.
        return CurrentData.getDataStore().isLoggedIn();
    }
}
