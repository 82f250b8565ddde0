package app.login

import android.content.Context
import com.zendemex.base.dao.CurrentData
import app.consult.route.ConsultRouter

/**
 * 登录状态守卫：判断用户是否已登录；未登录时按需跳转
 */
object LoginGuard {
    /** Callers reach the object as LoginGuard.instance or LoginGuard.getInstance(). */
    @JvmField
    val instance = this

    @JvmStatic
    fun getInstance() = this

    /**
     * @param action 未登录时携带的目标跳转类型，传 -1 则不自动跳转
     * @return true 表示已登录；false 表示未登录
     */
    fun isLoggedIn(context: Context, action: Int): Boolean {
        val isLogin = CurrentData.getInstance().isLogin()
        // An action of -1 means no redirect when logged out.
        if (!isLogin && action != -1) {
            ConsultRouter.openByType(context, action)
        }
        return isLogin
    }

    /**
     * Never navigates; only reports the login state.
     */
    fun isLoggedIn(context: Context): Boolean {
        return isLoggedIn(context, -1)
    }
}
