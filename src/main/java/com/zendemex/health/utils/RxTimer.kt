package com.zendemex.health.utils

import androidx.recyclerview.widget.RecyclerView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Second-by-second countdowns on the main thread: one countdown with a tick listener, a list of
 * countdowns (one remaining time in seconds per list row, Long.MAX_VALUE for none) that refreshes an
 * adapter, or a plain interval. cancel() stops whichever runs.
 */
class RxTimer {

    interface TickListener {
        fun onTick(time: Long)
    }

    /** The running countdown; null before one starts. */
    var subscription: Disposable? = null
        private set

    private var mDisposable: Disposable? = null
    private val timestamps = ArrayList<Long>()

    /** Calls the listener once a second, seconds times, with the seconds left after that tick. */
    fun startTicking(seconds: Long, listener: TickListener) {
        cancel()
        subscription = Observable.intervalRange(1, seconds.coerceAtLeast(0), 1, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { listener.onTick(seconds - it) }
    }

    fun addTimestamp(seconds: Long) {
        timestamps.add(seconds)
    }

    /** The seconds left for the row; Long.MAX_VALUE when it has none. */
    fun getTimestamp(index: Int): Long = timestamps.getOrElse(index) { Long.MAX_VALUE }

    fun clear() {
        timestamps.clear()
    }

    /** Counts every row's time down once a second and redraws the adapter. */
    fun tickAdapter(adapter: RecyclerView.Adapter<*>) {
        cancel()
        subscription = Observable.interval(1, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                for (i in timestamps.indices) {
                    val left = timestamps[i]
                    if (left != Long.MAX_VALUE && left > 0) timestamps[i] = left - 1
                }
                adapter.notifyDataSetChanged()
            }
    }

    /** The row's time left, formatted as by [Companion.formatDetailed]. */
    fun formatDetailed(index: Int): String = formatDetailed(getTimestamp(index))

    /** Runs the action every period milliseconds on the main thread. */
    fun interval(period: Long, action: Consumer<Long>) {
        mDisposable?.dispose()
        mDisposable = Observable.interval(period, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(action)
    }

    fun getmDisposable(): Disposable? = mDisposable

    fun cancel() {
        subscription?.dispose()
        mDisposable?.dispose()
    }

    companion object {
        /** Seconds as "HH:mm:ss", or "mm:ss" under an hour; 0 for a negative time. */
        @JvmStatic
        fun formatDetailed(seconds: Long): String {
            val s = seconds.coerceAtLeast(0)
            val h = s / 3600
            val m = s % 3600 / 60
            val sec = s % 60
            return if (h > 0) String.format(Locale.US, "%02d:%02d:%02d", h, m, sec)
            else String.format(Locale.US, "%02d:%02d", m, sec)
        }
    }
}
