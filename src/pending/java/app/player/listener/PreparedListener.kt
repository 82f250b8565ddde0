/*
 * Passes the player's prepared event to the host given at construction, held weakly so a destroyed
 * screen can be collected and then receives nothing. An activity gets onStartTask, a BaseFragment
 * onEnterAnimation and an IFragment onCompletion2. The other two references stay null and are
 * skipped.
 */
package app.player.listener

import com.aliyun.player.IPlayer
import com.zendemex.base.BaseActivity
import com.zendemex.base.BaseFragment
import com.zendemex.health.framework.ui.IFragment
import java.lang.ref.WeakReference

class PreparedListener : IPlayer.OnPreparedListener {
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


    override fun onPrepared() {
        activityRef?.get()?.onStartTask()
        fragmentRef?.get()?.onEnterAnimation()
        iFragmentRef?.get()?.onCompletion2()
    }
}
