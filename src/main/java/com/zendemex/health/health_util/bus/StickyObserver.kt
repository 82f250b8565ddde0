/*
 * Forwards LiveData changes to a wrapped observer, but drops the value LiveData replays on
 * registration unless sticky is set. Example: mVersion is 3 at creation, so the replay arrives
 * with 3 ≥ 3 and is skipped; the next send makes it 4, which passes.
 */
package com.zendemex.health.health_util.bus

import androidx.lifecycle.Observer

/**
 * 通过版本号判断是否为新数据；非粘性时只分发注册之后发送的数据
 */
class StickyObserver<T> constructor(
    private val stickyLiveData: RainDataBus.StickyLiveData<T>,
    private val sticky: Boolean,
    private val observer: Observer<in T>
) : Observer<T> {

    private var lastVersion = stickyLiveData.mVersion

    override fun onChanged(t: T) {
        if (lastVersion >= stickyLiveData.mVersion) {
            if (sticky && stickyLiveData.mStickyLiveData != null) {
                observer.onChanged(t)
            }
            return
        }
        lastVersion = stickyLiveData.mVersion
        observer.onChanged(t)
    }

}
