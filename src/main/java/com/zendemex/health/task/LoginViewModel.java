/*
 * Starts SMS-code, logout and device-status HTTP requests through HttpTool and adds each returned
 * disposable to one shared CompositeDisposable. SMS and logout results are delivered as
 * TaskObserverBean values on a LiveData returned to the caller. Device-status reports ignore their
 * result.
 */
package com.zendemex.health.task;

import androidx.lifecycle.MutableLiveData;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;
import com.zendemex.health.bean.TaskObserverBean;
import com.zendemex.health.bean.WxTransBean;
import com.zendemex.health.framework.vm.IViewModel;

import app.http.task.ParsedTask;
import app.im.socket.SocketManager;
import app.request.LogoutRequest;
import app.request.SendSmsRequest;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

/**
 * Each public request replaces liveData. Callbacks keep the LiveData that was current when their
 * request started, so responses post to that caller's LiveData.
 */
public class LoginViewModel extends IViewModel {
    public CompositeDisposable disposables = new CompositeDisposable();
    public MutableLiveData<TaskObserverBean> liveData;

    private void requestSmsCode(String mobile) {
        final SendSmsRequest request = new SendSmsRequest();
        // Captured before the request starts, so a later call that replaces liveData cannot
        // redirect this response.
        final MutableLiveData<TaskObserverBean> target = liveData;

        request.addSmsParams(mobile, "1");
        disposables.add(HttpTool.start(request, new Response<WxTransBean>() {
            @Override
            public void onSuccess(WxTransBean transBean) {
                // Success posts state 1 with the bean; failure posts state 2 with the message and
                // code; onWillComplete posts state 0 with false.
                target.setValue(new TaskObserverBean<>(1, transBean));
            }

            @Override
            public void onFailure(int code, String message) {
                target.setValue(new TaskObserverBean<>(2, message, code));
            }

            @Override
            public void onWillComplete(int code) {
                target.setValue(new TaskObserverBean<>(0, false));
            }
        }));
    }

    public MutableLiveData<TaskObserverBean> sendVerifyCode(String mobile) {
        // liveData must be assigned before requestSmsCode, because that method captures the field.
        // Reversing the order would post to the previous caller's LiveData, or to null on the
        // first call.
        liveData = new MutableLiveData<>();
        requestSmsCode(mobile);
        return liveData;
    }

    private void requestLogout() {
        final LogoutRequest request = new LogoutRequest();
        final MutableLiveData<TaskObserverBean> target = liveData;
        disposables.add(HttpTool.start(request, new Response<Integer>() {
            @Override
            public void onSuccess(Integer number) {
                // The socket is shut down only after a successful logout response and before the
                // caller observes state 1; a failed logout leaves it running.
                SocketManager.getInstance().shutdown();
                target.setValue(new TaskObserverBean<>(1, number));
            }

            @Override
            public void onFailure(int code, String message) {
                target.setValue(new TaskObserverBean<>(2, message, code));
            }
        }));
    }

    public MutableLiveData<TaskObserverBean> logout() {
        liveData = new MutableLiveData<>();
        requestLogout();
        // Runs right after the logout request is started, not after it completes, so both requests
        // are in flight together and the report is sent even if logout fails.
        reportDeviceStatus(3);
        return liveData;
    }

    public void reportDeviceStatus(int status) {
        final InternalTask task = new ParsedTask<>(
                "/user/device/report",
                new TypeToken<ResponseBean<Object>>() {
                }.getType());
        // The status is sent as its decimal string, so 3 becomes "3"; the empty onSuccess discards
        // whatever the server returns.
        task.addParams("status", status + "");
        disposables.add(HttpTool.start(task, new Response<Object>() {
            @Override
            public void onSuccess(Object data) {
            }
        }));
    }
}
