/*
 * Holds a CompositeDisposable that is disposed when an observed lifecycle reaches ON_DESTROY.
 */
package com.zendemex.base;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModel;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

public class BaseViewModel extends ViewModel implements LifecycleObserver {
    public CompositeDisposable disposables = new CompositeDisposable();

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(@NonNull LifecycleOwner owner) {
        // A disposed CompositeDisposable also disposes anything added to it later.
        disposables.dispose();
    }
}
