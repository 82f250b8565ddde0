/*
 * Forwards the player's playback-completion event to the single host passed to its constructor.
 * Hosts are held through weak references so the listener does not keep them alive. onCompletion
 * calls onPageShow on an activity, onStartView on a BaseFragment or onReNetConnected on an
 * IFragment, and it skips any host that has already been collected.
 */
package app.player.listener

import com.aliyun.player.IPlayer
import com.zendemex.base.BaseActivity
import com.zendemex.base.BaseFragment
import com.zendemex.health.framework.ui.IFragment
import java.lang.ref.WeakReference

class CompletionListener : IPlayer.OnCompletionListener {
    // 播放完成事件监听器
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


    override fun onCompletion() {
        activityRef?.get()?.onPageShow()
        fragmentRef?.get()?.onStartView()
        iFragmentRef?.get()?.onReNetConnected()
    }
}
