/*
 * Base activity that fixes the setup order for subclasses. onCreate registers with the default
 * EventBus, sets the layout and finds views. Then, only if onInitData returns true, it initializes
 * views, sets listeners and schedules onRequestData 200 ms later on the main thread. The timer is
 * held in disposables, which onDestroy disposes along with unregistering, so a destroyed activity
 * gets no late request. A SystemEventBean with action 1 or 2 finishes each live subclass instance.
 */
package com.ixrorel.basic.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ixrorel.basic.bean.event.SystemEventBean;
import com.ixrorel.basic.log.Log;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public abstract class BasicActivity extends AppCompatActivity {

    /**
     * Runtime subclass name, unlike BasicFragment's TAG, which is always the base class name.
     */
    public String TAG = getClass().getName();

    public Activity context;

    public CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 注册事件
        EventBus.getDefault().register(this);

        this.context = this;

        setContentView(getContentView());

        onFindView();

        // Returning false skips view setup, listeners and the data request; the layout is still
        // set.
        if (onInitData()) {

            onInitView();

            onSetListener();

            disposables.add(
                    Observable
                            .timer(200, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(aLong -> onRequestData(), throwable -> Log.w("BasicActivity", throwable))
            );

        }

    }

    @LayoutRes
    public abstract int getContentView();

    public abstract void onFindView();

    public abstract boolean onInitData();

    public abstract void onInitView();

    public abstract void onSetListener();

    public abstract void onRequestData();

    public abstract void onClick(View v);

    @Override
    public void onDestroy() {

        EventBus.getDefault().unregister(this);

        disposables.dispose();

        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedEvent(SystemEventBean eventBean) {

        if (eventBean.getAction() == 1 || eventBean.getAction() == 2) {
            finish();
        }

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Overwrites this entry with null after the superclass has written it, so it must stay
        // after the super call.
        outState.putParcelable("android:support:fragments", null);
    }
}
