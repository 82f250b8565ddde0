package com.zendemex.health.framework.vm;

import androidx.lifecycle.MutableLiveData;

/**
 * View model of screens that show a loading state while a request runs (loading) and end a
 * pull-to-refresh when it comes back (refreshing).
 */
public class IRefreshViewModel extends IViewModel {

    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    private final MutableLiveData<Boolean> refreshing = new MutableLiveData<>();

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    /** The same state as getLoading(), for callers that ask for it as loading(). */
    public MutableLiveData<Boolean> loading() {
        return loading;
    }

    public MutableLiveData<Boolean> getRefreshing() {
        return refreshing;
    }
}
