/*
 * Notifies one host when the player reports that rendering has started, keeping the host only
 * through a weak reference set by whichever constructor was used. The event becomes onPageHide for
 * an activity, onReload for a BaseFragment or onNetStateChanged for an IFragment, and a collected
 * host is silently skipped.
 */
package app.player.listener

import com.aliyun.player.IPlayer
import com.zendemex.base.BaseActivity
import com.zendemex.base.BaseFragment
import com.zendemex.health.framework.ui.IFragment
import java.lang.ref.WeakReference

class RenderingStartListener : IPlayer.OnRenderingStartListener {
    // 渲染开始事件监听器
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


    override fun onRenderingStart() {
        activityRef?.get()?.onPageHide()
        fragmentRef?.get()?.onReload()
        iFragmentRef?.get()?.onNetStateChanged()
    }
}
