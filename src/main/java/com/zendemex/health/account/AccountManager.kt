/*
 * Reads the signed-in account from CurrentData's data store and the saved role from UserDefaults,
 * and signs out through the data store; one shared instance is created on first use.
 */
package com.zendemex.health.account

import com.ixrorel.basic.cache.UserDefaults
import com.zendemex.base.dao.CurrentData

/**
 * 当前账号：登录状态、角色与退出，数据在 CurrentData 的 MemberSession 中
 */
class AccountManager private constructor() {

    /**
     * 是否已登录
     */
    fun isLogin(): Boolean = CurrentData.getDataStore().isLoggedIn

    /**
     * 退出登录，清除保存的账号
     */
    fun logout() {
        CurrentData.getDataStore().logout()
    }

    /**
     * 登录时保存的角色类型，0 为用户
     */
    fun getRole(): Int = UserDefaults.getInstance().getValue("roletype", 0)

    /**
     * 账号类型，未登录时为 -1
     */
    fun getUserType(): Int = CurrentData.getDataStore().member?.type ?: -1

    /**
     * 账号的手机号，未登录时为 null；masked 时中间四位显示为 ****
     */
    @JvmOverloads
    fun getPhone(masked: Boolean = false): String? {
        val mobile = CurrentData.getDataStore().member?.mobile ?: return null
        // Numbers shorter than 11 characters come back unmasked; e.g. 12345678901 masked gives
        // 123****8901.
        if (!masked || mobile.length < 11) return mobile
        return mobile.substring(0, 3) + "****" + mobile.substring(7)
    }

    companion object {
        /**
         * lazy builds the instance once, on the first getInstance call.
         */
        private val manager by lazy { AccountManager() }

        @JvmStatic
        fun getInstance(): AccountManager = manager
    }
}
