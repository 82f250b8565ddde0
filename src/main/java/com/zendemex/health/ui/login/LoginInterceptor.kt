/*
 * Runs phone sign-in. On construction it reads routing parameters from an optional URL, then opens
 * the carrier one-key authorization page or hands off to the regular login route. In the one-key
 * path, initOneKeyLogin takes the shared PhoneNumberAuthHelper, setAuth installs a custom layout
 * bound by AuthViewDelegate and asks for a token, and OneKeyListener either falls back to
 * toRealLogin or runs a success task. SMS and token logins build parameter maps and launch
 * requests in GlobalScope. User-status results pass through dealDataBeforeUse into saveUserData,
 * which updates the current user, posts EventBus events and routes onward; mParams, mChildScheme
 * and authHelper are the state these paths share.
 */
package com.zendemex.health.ui.login

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.CountDownTimer
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import android.view.Gravity
import android.widget.CheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.config.AppConstants
import app.consult.route.ConsultRouter
import app.health.util.HealthLog
import app.health.util.toRouteUrl
import app.login.LoginConfig
import app.util2.AppContext
import app.util2.UrlRouter
import app.util3.ResourceUtils
import app.util3.ScreenUtils2
import com.alibaba.fastjson.JSON
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.cache.UserDefaults
import com.ixrorel.basic.log.Log
import com.ixrorel.basic.view.UIToast
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig
import com.mobile.auth.gatewayauth.AuthUIConfig
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.model.TokenRet
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.zendemex.base.BaseActivity
import com.zendemex.base.bean.SimpleDataBean
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.R
import com.zendemex.health.bean.MainAcStateEvent
import com.zendemex.health.bean.event.LoginStateEvent
import com.zendemex.health.ui.WebActivity
import com.zendemex.ws.ui.DrMainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * Constructing an instance starts the whole flow at once, because init parses the URL and then
 * dispatches login; loginType and url are only read during that init pass.
 */
class LoginInterceptor(
    var context: Context,
    private var loginType: Int,
    var url: String? = null
) {


    /**
     * String result codes compared against TokenRet.code; within this class only AUTH_CODE_700000
     * is actually checked, in OneKeyListener.onTokenFailed.
     */
    companion object {
        const val AUTH_CODE_700000 = "700000"
        const val AUTH_CODE_700001 = "700001"
        const val AUTH_CODE_700002 = "700002"
        const val AUTH_CODE_700003 = "700003"
        const val AUTH_CODE_700004 = "700004"

        const val AUTH_CODE_600001 = "600001"
        const val AUTH_CODE_600004 = "600004"
        const val AUTH_CODE_600000 = "600000"

        const val AUTH_CODE_600011 = "600011"
        const val AUTH_CODE_600002 = "600002"
        const val AUTH_CODE_600008 = "600008"

        const val AUTH_CODE_600010 = "600010"
        const val AUTH_CODE_600013 = "600013"
        const val AUTH_CODE_600007 = "600007"

        const val AUTH_CODE_600009 = "600009"
        const val AUTH_CODE_600012 = "600012"


        const val AUTH_CODE_600021 = "600021"
        const val AUTH_CODE_600015 = "600015"
        const val AUTH_CODE_600014 = "600014"
        const val AUTH_CODE_600024 = "600024"
        const val AUTH_CODE_600017 = "600017"
        const val AUTH_CODE_600025 = "600025"

    }


    /**
     * Stays null until initOneKeyLogin runs, so quitLoginPage calls through the safe-call operator
     * do nothing before then.
     */
    var authHelper: PhoneNumberAuthHelper? = null

    /**
     * Copied from the constructor's loginType in initDataEvent; saveUserData compares it to 1 and
     * otherLogin forwards it to WxQQLoginActivity.
     */
    private var mLoginType = 0

    private var isFast = false
    private var mQqAvailable = false
    private var mParams: Map<String, String>? = null

    //倒计时
    private var mCountDownTimer: CountDownTimer? = null
    /**
     * Set by AuthViewDelegate to the SMS-code button so the countdown ticks can update its text,
     * enabled state and colour.
     */
    var mGetCodeView: AppCompatTextView? = null
    private var mThirdActivity: Context? = null
    private var mLoadingDialog: android.app.Dialog? = null
    /**
     * Assigned from the one-key layout in AuthViewDelegate.onViewCreated.
     */
    var checkBoxFastView: CheckBox? = null

    var isWeChatAvailable: Boolean = true

    /**
     * Route from the URL's childScheme query value. When it is non-empty, saveUserData opens it
     * instead of choosing a home screen; empty means no child route.
     */
    private var mChildScheme = ""

    /**
     * initDataEvent must run first because dispatchLogin can reach toRealLogin, which forwards
     * mParams, and later steps read mChildScheme and mLoginType.
     */
    init {
        initDataEvent()
        dispatchLogin()
    }

    /**
     * A null name gives an empty string; any carrier name other than the three listed falls back
     * to the first text.
     */
    fun getServiceText(name: String?): String {
        if (name == null) return ""
        return when (name) {
            "CMCC" -> "中国移动提供认证服务"
            "CUCC" -> "中国联通提供认证服务"
            "CTCC" -> "中国电信提供认证服务"
            else -> "中国移动提供认证服务"

        }
    }

    /**
     * Parses the URL's query into mParams only when url is non-empty and not the literal text
     * "null"; otherwise mParams stays null and mChildScheme stays empty.
     */
    private fun initDataEvent() {
        val url = this.url
        if (!url.isNullOrEmpty() && url != "null") {
            val builder = UrlRouter.getInstance()
            val parseUrl = builder.parseUrl(url)
            mParams = UrlRouter.parseQuery(parseUrl)
            if (!mParams.isNullOrEmpty()) {
                // A missing childScheme key leaves the scheme as an empty string rather than null.
                mChildScheme = (mParams!!["childScheme"]) ?: ""
            }

            mParams?.let {
                it.forEach { (key, value) ->
                    Log.d("LoginLog", "key is $key --- value is $value")
                }
            }

        }
        mLoginType = loginType
    }

    /**
     * The first call creates the timer and starts it; every call, the first included, then cancels
     * and restarts it, so a repeat tap resets the 60-second window. CountDownTimer needs a Looper
     * on the calling thread, hence Looper.prepare when none exists.
     */
    fun startCountDown() {
        mCountDownTimer ?: also {
            Looper.myLooper() ?: Looper.prepare()
            // Runs for 60000 ms and ticks every 1000 ms.
            mCountDownTimer = object : CountDownTimer(60 * 1000, 1000) {
                @SuppressLint("SetTextI18n")
                override fun onTick(millisUntilFinished: Long) {
                    mGetCodeView?.run {
                        // Integer division truncates the seconds, so 59999 ms left shows as 59s.
                        text = "重新发送${millisUntilFinished / 1000}s"
                        isEnabled = false
                        setTextColor(ResourceUtils.instance.getColor(R.color.color_999999))
                    }
                }

                override fun onFinish() {
                    mGetCodeView?.run {
                        text = "重新发送"
                        isEnabled = true
                        // Finishing re-enables the button and restores the highlight colour, so
                        // the user can request another code.
                        setTextColor(ResourceUtils.instance.getColor(R.color.color_654EA3))
                    }
                }
            }
            mCountDownTimer!!.start()
        }
        mCountDownTimer?.cancel()
        Looper.myLooper() ?: Looper.prepare()
        mCountDownTimer?.start()
    }

    /**
     * Does nothing when no child scheme was supplied.
     */
    private fun toChildPage() {
        if (mChildScheme.isNotEmpty()) {
            ConsultRouter.openUrl(context, mChildScheme.toRouteUrl(), null)
        }
    }

    /**
     * 去真正的登录页面
     */
    fun toRealLogin() {
        // Closes the one-key page first (if a helper exists), then opens the regular login. A copy
        // of mParams goes along so the routing parameters survive; a null mParams sends an empty
        // map.
        authHelper?.quitLoginPage()
        val params = mutableMapOf<String, String>()
        mParams?.let {
            it.forEach { (key, value) ->
                params[key] = value
            }
        }
        ConsultRouter.login(context, params)
    }

    /**
     * Sends a fixed country value of "86" and businessType "1" with the number; the request runs
     * in GlobalScope and does not block the caller.
     */
    fun sendSms(phone: String) {
        val params = mutableMapOf<String, String>()
        params["country"] = "86"
        params["businessType"] = "1"
        params["mobile"] = phone
        GlobalScope.launch {
            sendSmsRequest(params)
        }
    }



    /**
     * Types 1 and 2 open WxQQLoginActivity, whose callback closes the one-key page. Type 3
     * restarts one-key login, and any other type does nothing.
     */
    fun otherLogin(type: Int, context: Context) {
        when (type) {
            1, 2 -> {
                WxQQLoginActivity.start(context, type, mLoginType, mChildScheme) {
                    authHelper?.quitLoginPage()
                }
            }
            3 -> {
                initOneKeyLogin(context)
            }
        }
    }

    /**
     * Attaches the analytics SDK's distinct ID so the server can link the login to the tracked
     * user.
     */
    fun login(phone: String, code: String) {
        //唯一标识
        val instance = SensorsDataAPI.sharedInstance()
        val distinctId = instance.distinctId
        val params = mutableMapOf<String, String>()
        params["country"] = "86"
        params["smsCode"] = code
        params["mobile"] = phone
        params["distinctId"] = distinctId
        GlobalScope.launch {
            loginRequest(params)
        }
    }

    /**
     * Accepts text that starts with "1" and is 11 characters long once trimmed. "13800000000"
     * passes; "2380000000" or "1380" shows the wrong-number toast. The startsWith check runs on
     * the untrimmed text, so leading spaces fail it.
     */
    fun phoneAvailable(editText: AppCompatEditText, context: Context): Boolean {
        return if (!editText.text.isNullOrEmpty() && !editText.text.isNullOrBlank()) {
            val string = editText.text.toString()
            if (string.startsWith("1")) {
                if (string.trim().length == 11)
                    return true
            }
            UIToast.show(context.applicationContext, "请输入正确的手机号码")
            false
        } else {
            UIToast.show(context.applicationContext, "请输入手机号码")
            false
        }
    }

    /**
     * The token is left out when it is null, empty or the literal text "null"; the distinct ID is
     * always sent.
     */
    fun loginOnce(token: String?) {
        val instance = SensorsDataAPI.sharedInstance()
        val distinctId = instance.distinctId
        val params = mutableMapOf<String, String>()
        if (!token.isNullOrEmpty() && token != "null") {
            params["token"] = token
        }
        params["distinctId"] = distinctId
        GlobalScope.launch {
            loginOnceRequest(params)
        }
    }


    /**
     * Fetches status on the IO dispatcher, then handles it back in the launching coroutine. A
     * result other than 1, or missing data, is passed on as null.
     */
    fun getUserStatus() {
        GlobalScope.launch {
            val data = withContext(Dispatchers.IO) {
                apiCall()
            }
            val body = dealDataBeforeUse(data)
            if (body.result != 1 || body.data == null) {
                saveUserData(null)
            } else {
                saveUserData(body.data)
            }
        }
    }

    /**
     * With data: refresh the member info and post LoginStateEvent, then open the child route if
     * one exists. Otherwise, roletype 0 posts MainAcStateEvent(0) when mLoginType is 1, and any
     * other roletype starts DrMainActivity. New users also get the remote-config registration H5
     * page when it is non-empty. Null data skips all of this.
     */
    fun saveUserData(data: SimpleDataBean?) {
        if (data != null) {
            CurrentData.user().updateMemberInfo(data)
            EventBus.getDefault().post(LoginStateEvent())
            if (mChildScheme.isNotEmpty()) {
                toChildPage()
            } else {
                val type = UserDefaults.getInstance().getValue("roletype", 0)
                if (type == 0) {
                    if (mLoginType == 1) {
                        EventBus.getDefault().post(MainAcStateEvent(0))
                    }
                } else {
                    val intent = Intent(context, DrMainActivity::class.java)
                    context.startActivity(intent)
                }
                if (CurrentData.user().memberBean != null) {
                    if (CurrentData.user().memberBean.isNewUser) {
                        if (CurrentData.remoteConfig().get() != null) {
                            if (CurrentData.remoteConfig().get().setting != null) {
                                val registerH5 = CurrentData.remoteConfig().get().setting.registerH5
                                if (!TextUtils.isEmpty(registerH5)) {
                                    WebActivity.start(context, registerH5, "", true)
                                }
                            }
                        }

                    }
                }
            }
        }
        // This runs for null and non-null data alike. It requires authHelper, which only
        // initOneKeyLogin sets.
        authHelper!!.quitLoginPage()
    }

    /**
     * Shows the response message as a toast unless result is 1, 404 or 100101019. The response is
     * returned unchanged, so callers still branch on result themselves.
     */
    fun <T> dealDataBeforeUse(data: ResponseBean<T>): ResponseBean<T> {
        if (data.result != 1 && data.result != 404 && data.result != 100101019) {
            if (AppContext.ApplicationHolder.getContext() != null) {
                Looper.myLooper() ?: Looper.prepare()
                UIToast.show(context, data.msg)
            }
        }
        return data
    }

    /**
     * Shows a waiting dialog only when the context is a BaseActivity. It then configures the page
     * for the current carrier and attaches OneKeyListener for token callbacks.
     */
    private fun initOneKeyLogin(context: Context) {
        if (context is BaseActivity) {
            context.showMessageDialog("正在唤起授权页", false)
        }
        authHelper = LoginConfig.getInstance().phoneNumberAuthHelper
        authHelper?.run {
            val carrierName = authHelper?.currentCarrierName
            Log.d("LoginLog", "phone name is $carrierName")
            setAuth(carrierName, context)
            setAuthListener(OneKeyListener(context))
        }
    }

    /**
     * An empty or unrecognised carrier name leaves the image as it was.
     */
    fun setPhoneIcon(name: String?, view: AppCompatImageView) {
        if (!name.isNullOrEmpty()) {
            when (name) {
                "CMCC" -> view.setImageResource(R.drawable.app_icon_phone_yidong)
                "CUCC" -> view.setImageResource(R.drawable.app_icon_phone_liantong)
                "CTCC" -> view.setImageResource(R.drawable.app_icon_phone_dianxin)
            }
        }
    }

    /**
     * The spans cover characters 7–16 and 18–21 of the view's current text, so that text must be
     * at least 22 characters long or setSpan throws. LinkMovementMethod makes the spans clickable.
     */
    fun setReadSpan(view: AppCompatTextView, context: Context) {
        val info = view.text.toString()
        val spannableString = SpannableString(info)
        val registerSpan = RegisterAgreementSpan(context)
        val privacySpan = PrivacyAgreementSpan(context)
        spannableString.setSpan(registerSpan, 7, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(privacySpan, 18, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        view.movementMethod = LinkMovementMethod.getInstance()
        view.text = spannableString
    }

    /**
     * 手机本机号码一键登录
     */
    private fun setAuth(carrierName: String?, context: Context) {
        // Removes earlier XML and view configs first, so repeated calls do not stack layouts on
        // the auth page.
        authHelper?.run {
            removeAuthRegisterXmlConfig()
            removeAuthRegisterViewConfig()
            addAuthRegisterXmlConfig(
                AuthRegisterXmlConfig.Builder()
                    .setLayout(
                        R.layout.activity_health_phone_login,
                        AuthViewDelegate(this@LoginInterceptor, context, carrierName)
                    )
                    .build()
            )
            setUIClickListener(AuthClickLogger.instance)
            // Font sizes go through dp2px and then px2dp, which returns roughly the same dp value,
            // for example about 12 for 12f.
            setAuthUIConfig(
                AuthUIConfig.Builder()
                    .setAppPrivacyOne("青禾健康用户注册协议", AppConstants.SessionState.PROTOCOL_URL)
                    .setAppPrivacyTwo("隐私协议", AppConstants.SessionState.PRIVACY_URL)
                    .setAppPrivacyColor(
                        Color.WHITE,
                        Color.parseColor("#bfa7ff")
                    )
                    .setPrivacyOffsetY_B(233)
                    .setPrivacyMargin(57)
                    .setPrivacyTextSizeDp(ScreenUtils2.instance.run { px2dp(dp2px(12f)) })
                    .setNavHidden(true)
                    .setLogoHidden(true)
                    .setSloganHidden(true)
                    .setSwitchAccHidden(true)
                    .setLightColor(true)
                    .setWebNavColor(Color.WHITE)
                    .setWebNavTextColor(Color.BLACK)
                    .setNavColor(Color.WHITE)
                    .setNavText("")
                    .setNumberColor(Color.WHITE)
                    .setNumberSizeDp(ScreenUtils2.instance.run { px2dp(dp2px(18f)) })
                    .setNumFieldOffsetY_B(335)
                    .setLogBtnOffsetY_B(165)
                    .setLogBtnHeight(44)
                    .setLogBtnWidth(281)
                    .setLogBtnBackgroundPath("shape_bg_login_btn")
                    .setLogBtnText("本机号码一键登录")
                    .setLogBtnTextSizeDp(ScreenUtils2.instance.run { px2dp(dp2px(18f)) })
                    .setNavReturnImgPath("btn_back")
                    .setPrivacyState(true)
                    .setStatusBarHidden(false)
                    .setCheckboxHidden(true)
                    .setPrivacyBefore("我已阅读并同意")
                    .setPrivacyEnd("并授权青禾健康使用")
                    .setProtocolGravity(Gravity.LEFT)
                    .setLightColor(true)
                    .create()
            )
            // Requests the token with 5000 as its timeout argument; the outcome arrives through
            // whichever TokenResultListener the helper holds.
            getLoginToken(context, 5000)
        }
    }

    inner class OneKeyListener(val context: Context) :
        TokenResultListener {
        /**
         * Exposes the outer interceptor to code that holds only the listener.
         */
        val interceptor: LoginInterceptor get() = this@LoginInterceptor

        /**
         * If parsing fails, tokenRet stays null and the failure falls through to the regular-login
         * branch.
         */
        override fun onTokenFailed(ret: String) {
            authHelper?.hideLoginLoading()
            var tokenRet: TokenRet? = null
            try {
                tokenRet = JSON.parseObject(ret, TokenRet::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Only this code simply closes the page; every other code, including an unparsable
            // payload, detaches the listener and falls back to regular login.
            if (AUTH_CODE_700000 == tokenRet?.code) {
                //关闭授权页
                authHelper?.quitLoginPage()
            } else {
                //getLoginToken失败，转到普通登录
                authHelper?.setAuthListener(null)
                HealthLog.e("LoginLog", "onTokenFailed------转到普通登录")
                toRealLogin()
            }
        }

        /**
         * The success task runs on the Default dispatcher, off the callback thread.
         */
        override fun onTokenSuccess(ret: String) {
            authHelper?.hideLoginLoading()
            GlobalScope.launch(Dispatchers.Default) {
                OneKeyTokenSuccessTask(this@OneKeyListener, ret).run()
            }
        }
    }


    /**
     * Suspend wrappers that give the GlobalScope.launch blocks above a single call each.
     */
    private suspend fun sendSmsRequest(map: Map<String, String>) = sendSms(map)
    private suspend fun loginOnceRequest(map: Map<String, String>) = loginOnce(map)
    private suspend fun loginRequest(map: Map<String, String>) = login(map)
    private suspend fun CoroutineScope.apiCall() = getUserStatusApiCall()

    /**
     * When one-key auth is available, it copies the availability flags from LoginConfig and opens
     * the one-key page. Otherwise it goes straight to the regular login.
     */
    private fun dispatchLogin() {
        val loginConfig = LoginConfig.getInstance()
        if (loginConfig.authAvailable) {
            mQqAvailable = loginConfig.weChatAvailable
            isFast = loginConfig.qqAvailable
            initOneKeyLogin(context)
        } else {
            HealthLog.e("LoginLog", "不支持一键登录")
            toRealLogin()
        }
    }


    /**
     * Binds the one-key authorization page's own layout (activity_health_phone_login) to the
     * interceptor: the carrier's icon and service text, the agreement, the switch to SMS sign-in and
     * the WeChat and QQ buttons.
     */
    class AuthViewDelegate(val interceptor: LoginInterceptor, val context: Context, val loginType: String?) :
        AbstractPnsViewDelegate() {
        /**
         * A list shared with LoginModeSwitchListener, which receives it when the mode-switch icon
         * is wired up.
         */
        private val hiddenViews = ArrayList<View>()

        /**
         * Stores the fast-login checkbox and SMS-code button on the interceptor so its other
         * methods can reach them. It fills in the carrier icon, service text and agreement spans,
         * then attaches a listener to each control. The agreement checkbox and phone/code fields
         * go to the listeners that need them.
         */
        override fun onViewCreated(view: View) {
            val checkBox = view.findViewById<CheckBox>(R.id.cb_agree)
            val phone = view.findViewById<AppCompatEditText>(R.id.et_phone_number)
            val code = view.findViewById<AppCompatEditText>(R.id.et_code)
            val icon = view.findViewById<AppCompatImageView>(R.id.iv_switch_login)
            interceptor.checkBoxFastView = view.findViewById(R.id.cb_fast)
            interceptor.mGetCodeView = view.findViewById(R.id.tv_sms_code)
            interceptor.setPhoneIcon(loginType, view.findViewById(R.id.iv_phone_icon))
            view.findViewById<TextView>(R.id.tv_service).text = interceptor.getServiceText(loginType)
            interceptor.setReadSpan(view.findViewById(R.id.tv_privacy), context)
            view.findViewById<View>(R.id.fl_agree_container).setOnClickListener(AgreementToggleListener(this))
            view.findViewById<View>(R.id.iv_close).setOnClickListener(QuitLoginPageListener(this))
            view.findViewById<View>(R.id.iv_back).setOnClickListener(CancelLoginPageListener(this))
            view.findViewById<View>(R.id.tv_sms_code).setOnClickListener(SendCodeClickListener(this, phone))
            view.findViewById<View>(R.id.tv_login).setOnClickListener(CodeLoginSubmitListener(this, checkBox, phone, code))
            view.findViewById<View>(R.id.iv_wx_login).setOnClickListener(PrimaryLoginClickListener(this, checkBox))
            view.findViewById<View>(R.id.iv_qq_login).setOnClickListener(SecondaryLoginClickListener(this, checkBox))
            icon.setOnClickListener(
                LoginModeSwitchListener(this, hiddenViews, icon, view.findViewById(R.id.fl_one_key_bg),
                    view.findViewById(R.id.cl_code_login), icon)
            )
        }
    }
}
