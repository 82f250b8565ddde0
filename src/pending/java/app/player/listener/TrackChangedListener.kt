/*
 * Reports the outcome of a player track switch to one weakly held host chosen by the constructor
 * used. A failure calls onBeforeInit, onPrepare or onFirstVisible, and a success calls
 * onAfterInit, onLazyInit or onNetUnConnected, for an activity, BaseFragment or IFragment host
 * respectively.
 */
package app.player.listener

import com.aliyun.player.IPlayer
import com.aliyun.player.bean.ErrorInfo
import com.aliyun.player.nativeclass.TrackInfo
import com.zendemex.base.BaseActivity
import com.zendemex.base.BaseFragment
import com.zendemex.health.framework.ui.IFragment
import java.lang.ref.WeakReference

class TrackChangedListener : IPlayer.OnTrackChangedListener {
    // 轨道切换事件监听器
    private var iFragmentRef: WeakReference<IFragment<*>>? = null
    private var activityRef: WeakReference<BaseActivity>? = null
    private var fragmentRef: WeakReference<BaseFragment>? = null

    constructor(iFragment: IFragment<*>) {
        iFragmentRef = WeakReference(iFragment)
    }

    constructor(baseActivity: BaseActivity) {
        activityRef = WeakReference(baseActivity)
    }

    constructor(baseFragment: BaseFragment) {
        fragmentRef = WeakReference(baseFragment)
    }

    /**
     * Neither the track nor the error details are passed on, so the host learns only that the
     * switch failed, not which track failed or why.
     */
    override fun onChangedFail(trackInfo: TrackInfo?, errorInfo: ErrorInfo?) {
        activityRef?.get()?.onBeforeInit()
        fragmentRef?.get()?.onPrepare()
        iFragmentRef?.get()?.onFirstVisible()
    }

    override fun onChangedSuccess(trackInfo: TrackInfo?) {
        activityRef?.get()?.onAfterInit()
        fragmentRef?.get()?.onLazyInit()
        iFragmentRef?.get()?.onNetUnConnected()
    }
}
