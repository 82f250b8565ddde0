package app.util2

import com.zendemex.base.net.NetworkUtil2

/**
 * 网络检查工具，基于 AppContext 持有的全局 Application 获取网络状态；没有 Application 时返回 false。
 */
object NetworkChecker {

    /**
     * No Application means false. Network type 0 counts as not connected.
     */
    fun isConnected(): Boolean {
        val app = AppContext.getApplication() ?: return false
        return NetworkUtil2.getNetworkType(AppContext.getApplication()) != 0
    }
}
