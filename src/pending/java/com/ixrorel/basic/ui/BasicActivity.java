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

import g.a.a.a.e.b;
import g.a.a.c.g0;
import g.a.a.d.d_2;

import java.util.concurrent.TimeUnit;

import n.b.a.c_2;
import n.b.a.l_2;

import org.greenrobot.eventbus.ThreadMode;

public abstract class BasicActivity extends AppCompatActivity {

    public String TAG = getClass().getName();

    public Activity context;

    public d_2 disposables = new d_2();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 注册事件
        c_2.f().e(this);

        this.context = this;

        setContentView(getContentView());

        onFindView();

        // If onInitData returns false, onFindView has already run, but views, listeners and
        // onRequestData are skipped.
        if (onInitData()) {

            onInitView();

            onSetListener();

            // Kept in disposables, which onDestroy disposes. An error from onRequestData is only
            // logged, not rethrown.
            disposables.b(
                    g0
                            .r(200, TimeUnit.MILLISECONDS)
                            .a(b.b())
                            .b(aLong -> onRequestData(), throwable -> Log.w("BasicActivity", throwable))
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

        c_2.f().g(this);

        disposables.dispose();

        super.onDestroy();
    }

    @l_2(threadMode = ThreadMode.MAIN)
    public void onReceivedEvent(SystemEventBean eventBean) {

        // Actions 1 and 2 close every live BasicActivity, since each one registers in onCreate.
        if (eventBean.getAction() == 1 || eventBean.getAction() == 2) {
            finish();
        }

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // This must follow super, which writes this key. The null drops the saved fragment state,
        // so fragments are not restored on recreation.
        outState.putParcelable("android:support:fragments", null);
    }
}
