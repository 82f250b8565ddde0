/*
 * Holds a child's details, loading and finished flags, and an HTTP error as LiveData for
 * observers. Nothing in this class sets them, so whatever writes to them and whoever observes them
 * share these same instances.
 */
package com.zendemex.health.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.zendemex.base.BaseViewModel;
import com.zendemex.base.bean.ChildDetailBean;
import com.zendemex.health.bean.HttpErrorBean;

public class DiaryChildViewModel extends BaseViewModel {

    /**
     * 宝宝详情
     */
    public MutableLiveData<ChildDetailBean> childDetail = new MutableLiveData<>();

    /**
     * 正在加载
     */
    public MutableLiveData<Boolean> loading = new MutableLiveData<>();

    /**
     * 加载完成
     */
    public MutableLiveData<Boolean> finished = new MutableLiveData<>();

    /**
     * 错误
     */
    public MutableLiveData<HttpErrorBean>error = new MutableLiveData<>();

    /**
     * Each getter returns the public field itself, so a value set through either path reaches the
     * same observers.
     */
    public MutableLiveData<ChildDetailBean> getChildDetail() {
        return childDetail;
    }

    public MutableLiveData<HttpErrorBean> getError() {
        return error;
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public MutableLiveData<Boolean> getFinished() {
        return finished;
    }
}
