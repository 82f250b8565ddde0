package com.zendemex.health.framework.vm;

import android.app.Application;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ixrorel.basic.bean.ResponseBean;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

/**
 * Base of the app's view models. Screens observe uiEvent for loading, toast and message events;
 * IFragment registers the model as a lifecycle observer.
 */
public class IViewModel extends ViewModel implements LifecycleObserver {

    private final UiEvent uiEvent = new UiEvent();
    /**
     * The model's requests; screens dispose them when their view goes.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    private Application application;

    public IViewModel() {
    }

    public IViewModel(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public UiEvent getUiEvent() {
        return uiEvent;
    }

    /**
     * Hands the response on unchanged; a failed one (result other than 1) also raises its message
     * as a toast event.
     */
    public <T> ResponseBean<T> handleResponse(ResponseBean<T> bean) {
        if (bean != null && bean.getResult() != 1 && bean.getMsg() != null) {
            uiEvent.getToastEvent().postValue(bean.getMsg());
        }
        return bean;
    }

    /**
     * The form the request extensions call: the same as handleResponse.
     */
    public <T> ResponseBean<T> checkResponse(ResponseBean<T> bean) {
        return handleResponse(bean);
    }

    public static class UiEvent {
        private final MutableLiveData<String> messageEvent = new MutableLiveData<>();
        private final MutableLiveData<Boolean> messageResultEvent = new MutableLiveData<>();
        private final MutableLiveData<Boolean> loadFinishEvent = new MutableLiveData<>();
        private final MutableLiveData<String> toastEvent = new MutableLiveData<>();
        private final MutableLiveData<Boolean> loadingEvent = new MutableLiveData<>();
        private final MutableLiveData<String> showLoadingEvent = new MutableLiveData<>();
        private final MutableLiveData<Boolean> dismissLoadingEvent = new MutableLiveData<>();

        public MutableLiveData<String> getMessageEvent() {
            return messageEvent;
        }

        public MutableLiveData<Boolean> getMessageResultEvent() {
            return messageResultEvent;
        }

        public MutableLiveData<Boolean> getLoadFinishEvent() {
            return loadFinishEvent;
        }

        public MutableLiveData<String> getToastEvent() {
            return toastEvent;
        }

        public MutableLiveData<Boolean> getLoadingEvent() {
            return loadingEvent;
        }

        public MutableLiveData<String> getShowLoadingEvent() {
            return showLoadingEvent;
        }

        public MutableLiveData<Boolean> getDismissLoadingEvent() {
            return dismissLoadingEvent;
        }
    }
}
