/*
 * Keeps one StickyLiveData per event name in a shared concurrent map, creating it on the first
 * with() call for that name. Each StickyLiveData counts every setValue and postValue in mVersion.
 * Each observer is wrapped in a StickyObserver, which compares that count to decide whether a
 * replayed value is passed on. When any owner observing an event is destroyed, that event's entry
 * is dropped from the map, so the next with() call for the name builds a new, empty
 * StickyLiveData.
 */
package com.zendemex.health.health_util.bus

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import java.util.concurrent.ConcurrentHashMap

/**
 * 自定义添加粘性事件的LiveDataBus
 *
 * LiveDataBus实现
 */
object RainDataBus {
    /** The bus itself, for callers that read RainDataBus.instance / getInstance(). */
    @JvmStatic
    val instance: RainDataBus
        get() = this

    //存放订阅者
    private val eventMap: ConcurrentHashMap<String, StickyLiveData<*>> = ConcurrentHashMap()

    //获取事件对应的LiveData，不存在时创建
    fun <T> with(eventName: String): StickyLiveData<T> {
        var data = eventMap[eventName]
        if (data == null) {
            data = StickyLiveData<T>(eventName)
            eventMap[eventName] = data
        }
        // The cast is unchecked, so callers must use one type per event name; a mismatch only
        // fails where the value is used.
        return data as StickyLiveData<T>
    }
    class StickyLiveData<T>(private val eventName: String) : LiveData<T>() {

        /**
         * Last value sent through the sticky setters; StickyObserver replays to sticky observers
         * only while this is non-null.
         */
        var mStickyLiveData: T? = null
        var mVersion: Int = 0

        fun postStickyData(stickyData: T) {
            mStickyLiveData = stickyData
            postValue(stickyData)
        }

        /** What callers call to send an event; a sticky reader that comes later still gets it. */
        fun post(value: T) {
            postStickyData(value)
        }

        fun setStickyData(stickyData: T) {
            mStickyLiveData = stickyData
            setValue(stickyData)
        }

        override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
            observeSticky(owner, false, observer)
        }


        override fun postValue(value: T) {
            // Counted when the value is posted, not when LiveData later delivers it on the main
            // thread.
            mVersion++
            super.postValue(value)
        }

        override fun setValue(value: T) {
            mVersion++
            super.setValue(value)
        }

        fun observeSticky(owner: LifecycleOwner, sticky: Boolean, observer: Observer<in T>) {
            // 页面销毁时移除该事件
            val lifeCallback = object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        eventMap.remove(eventName)
                    }
                }
            }
            owner.lifecycle.addObserver(lifeCallback)
            super.observe(owner, StickyObserver(this, sticky, observer))
        }

    }
}
