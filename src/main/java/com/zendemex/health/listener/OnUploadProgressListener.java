/*
 * Upload lifecycle callbacks with empty defaults, so implementers override only what they need:
 * start with a Disposable, progress percentage, success with an R result, and failure.
 */
package com.zendemex.health.listener;

import com.zendemex.health.bean.UploadBean;

import io.reactivex.rxjava3.disposables.Disposable;

public interface OnUploadProgressListener<T, R> {

    default void onStart(Disposable disposable, UploadBean bean) {

    }

    default void onProgressChanged(UploadBean bean, float progress) {

    }

    default void onSuccess(UploadBean bean, R result) {

    }

    default void onFailure(UploadBean bean, Throwable throwable) {

    }
}
