/*
 * Decides which sign-in options the device can offer and starts the one-tap phone number sign-in
 * SDK when allowed. setUpLoginType reads server switches from the session state, checks whether
 * each social app is installed, then checks the phone-state permission before calling sdkInit.
 * sdkInit builds the SDK helper once, and its token listener sets authAvailable and, on the
 * expected result code, pre-loads the sign-in page through accelerateLoginPage. Callers share one
 * instance through getInstance and read the three flags afterwards.
 */
package app.login

import android.Manifest
import android.app.Application
import com.ixrorel.basic.log.Log
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.PreLoginResultListener
import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.model.TokenRet
import com.zendemex.base.bean.RemoteEntity
import app.config.AppConstants
import app.health.util.HealthLog
import app.health.util.PermissionUtils
import app.util3.AppContextHolder
import app.util3.PackageUtils
import kotlin.LazyThreadSafetyMode

class LoginConfig {
    var phoneNumberAuthHelper: PhoneNumberAuthHelper? = null

    /**
     * Set by sdkInit before the helper is created, so later calls return early even if that setup
     * then throws.
     */
    var hasInit = false

    /**
     * 设备上是否有QQ
     */
    var qqAvailable = false

    /**
     * 设备上是否有微信
     */
    var weChatAvailable = false

    /**
     * 是否支持一键登录
     */
    var authAvailable = false

    /**
     * 配置登录方式
     */
    @Synchronized
    fun setUpLoginType() {
        // The @Synchronized lock is on this instance, so concurrent calls run these checks one
        // after another; a switch value of 0 disables that sign-in method whatever is installed.
        val authLogin = AppConstants.SessionState.getAuthLogin()
        // qq是否可用
        qqAvailable = if (
                authLogin.qq == 0) false
        else {
            PackageUtils.isPackageInstalled("com.tencent.mobileqq")
        }
        // 微信是否可用
        weChatAvailable = if (
                authLogin.wechat == 0) false
        else {
            PackageUtils.isPackageInstalled("com.tencent.mm")
        }
        // 一键登录
        if (authLogin.dypns == 0) {
            // When the server turns one-tap off the method stops here, before the permission check
            // and SDK setup.
            HealthLog.error(LOG_TAG, "不支持一键登录")
            authAvailable = false
            return
        }
        // With no application context the method returns without touching authAvailable, leaving
        // its earlier value.
        val app = AppContextHolder.getApplication() ?: return
        // 检查权限
        if (
                PermissionUtils.lacksPermissions(
                        app,
                        Manifest.permission.READ_PHONE_STATE
                )
        ) {
            // The SDK is not initialised in this call; a later call can still initialise it once
            // the permission is granted.
            HealthLog.error(LOG_TAG, "缺少一键登录权限")
            authAvailable = false
            return
        }
        // 初始化一键登录
        sdkInit(SECRET_INFO)
    }

    /**
     * 初始化
     */
    fun sdkInit(secretInfo: String) {
        // Repeat calls do nothing once hasInit is true; if no application is available yet,
        // hasInit stays false so a later call can retry.
        if (
                hasInit
        )
            return
        val context = AppContextHolder.getApplication() ?: return
        hasInit = true

        phoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(
                context,
                object : TokenResultListener {
                    override fun onTokenSuccess(s: String?) {
                        try {
                            Log.d(LOG_TAG, "checkEnvAvailable：$s")
                            // The literal text "null" is treated the same as a missing string.
                            val isEmpty: Boolean = s.isNullOrEmpty() || s == "null"
                            if (
                                    !isEmpty
                            ) {
                                val tokenRet = TokenRet.fromJson(s)
                                // Only this result code marks one-tap as available and starts
                                // pre-loading the page with a 5000 ms timeout; any other non-empty
                                // code leaves authAvailable as it was.
                                if (
                                        "600024" == tokenRet.code
                                ) {
                                    authAvailable = true
                                    accelerateLoginPage(5000)
                                    return
                                }
                            }
                            if (isEmpty) {
                                authAvailable = false
                            }
                        } catch (e: Throwable) {
                            // A token string that fails to parse counts as unavailable.
                            e.printStackTrace()
                            authAvailable = false
                        }
                    }

                    override fun onTokenFailed(s: String?) {
                        authAvailable = false
                        HealthLog.error(LOG_TAG, "checkEnvAvailable：$s")
                    }

                })
        // 调试模式
        phoneNumberAuthHelper?.reporter?.setLoggerEnable(true)
        // secretInfo
        phoneNumberAuthHelper?.setAuthSDKInfo(secretInfo)
        // Starts the environment check whose outcome is delivered to the listener passed above.
        phoneNumberAuthHelper?.checkEnvAvailable(2)
    }

    /**
     * 加速登录页面
     *
     * @param timeout 加速时间
     */
    fun accelerateLoginPage(timeout: Int) {
        // Does nothing when sdkInit has not created the helper; success and failure are only
        // logged.
        phoneNumberAuthHelper?.accelerateLoginPage(timeout, object : PreLoginResultListener {
            override fun onTokenSuccess(s: String) {
                HealthLog.error(LOG_TAG, "预取号成功: $s")
            }

            override fun onTokenFailed(s: String, s1: String) {
                HealthLog.error(LOG_TAG, "预取号失败： $s1")
            }
        })

    }

    companion object {
        // 一键登录SDK秘钥
        private const val SECRET_INFO =
                "YOUR_AUTH_SDK_SECRET_INFO"

        // 日志标签
        const val LOG_TAG = "LoginLog"

        /**
         * SYNCHRONIZED mode makes concurrent first calls still build a single LoginConfig.
         */
        private val getInstance = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            LoginConfig()
        }

        fun getInstance() = getInstance.value
    }
}
