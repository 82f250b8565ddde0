/*
 * Listens for the player's stop event while holding one host weakly, using the same layout as the
 * other player listeners: each constructor fills exactly one of the three references. Its onStop
 * body is empty, so stopping reaches no activity or fragment, whichever constructor was used.
 */
package app.player.listener

import com.aliyun.player.alivcplayerexpand.listener.OnStoppedListener
import com.zendemex.base.BaseActivity
import com.zendemex.base.BaseFragment
import com.zendemex.health.framework.ui.IFragment
import java.lang.ref.WeakReference

class StoppedListener : OnStoppedListener {
    // 播放停止事件监听器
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


    override fun onStop() {
        // 停止时不通知宿主
    }
}
