/*
 * Delivers a finished Result to a Response callback in a fixed order: onWillComplete first, then
 * onFailure for any code other than 1, or onSuccess followed by onSuccessMsg for code 1, and
 * onComplete last. A null callback skips all of these calls, while null data skips only the middle
 * step.
 */
package com.ixrorel.basic.http.internal;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.http.Result;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * 结果转换
 */

public class ResultSubscribe<T> implements Consumer<Result<ResponseBean<T>>> {

    public Response<T> response;

    public ResultSubscribe(Response<T> response) {
        this.response = response;
    }

    @Override
    public void accept(Result<ResponseBean<T>> responseBeanResult) throws Throwable {
        // 直接放弃回调
        if (response == null) {
            return;
        }
        try {
            if (response != null) {
                response.onWillComplete(responseBeanResult.type());
            }
            // Returning here still runs the finally block, so onComplete is called even without
            // data.
            if (responseBeanResult.data() == null) {
                return;
            }
            if (responseBeanResult.data().getResult() != 1) {
                if (response != null) {
                    response.onFailure(responseBeanResult.data().getResult(), responseBeanResult.data().getMsg());
                }
                return;
            }
            if (response != null) {
                response.onSuccess(responseBeanResult.data().getData());
                response.onSuccessMsg(responseBeanResult.data().getData(), responseBeanResult.data().getMsg());
            }
        } finally {
            if (response != null) {
                // Runs even when a callback throws, before the exception leaves accept.
                response.onComplete(responseBeanResult.type());
            }
        }
    }
}
