/*
 * Relays the video view's network-lost and network-restored events to one host, whichever the
 * chosen constructor stored, through a weak reference. Loss maps to onRefreshData,
 * onNetworkChanged or onPrepare, and restoration to onPreDestroy, onBackPressed2 or
 * onFirstFrameStart, for an activity, BaseFragment or IFragment host respectively.
 */
package app.player.listener

import com.aliyun.player.alivcplayerexpand.widget.AliyunVodPlayerView
import com.zendemex.base.BaseActivity
import com.zendemex.base.BaseFragment
import com.zendemex.health.framework.ui.IFragment
import java.lang.ref.WeakReference

class NetConnectedListener : AliyunVodPlayerView.NetConnectedListener {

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


    override fun onNetUnConnected() {
        activityRef?.get()?.onRefreshData()
        fragmentRef?.get()?.onNetworkChanged()
        iFragmentRef?.get()?.onPrepare()
    }

    /**
     * The isReconnect flag is not read, so a first connection and a reconnection reach the host
     * the same way.
     */
    override fun onReNetConnected(isReconnect: Boolean) {
        activityRef?.get()?.onPreDestroy()
        fragmentRef?.get()?.onBackPressed2()
        iFragmentRef?.get()?.onFirstFrameStart()
    }
}
