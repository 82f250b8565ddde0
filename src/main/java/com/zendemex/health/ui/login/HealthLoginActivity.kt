/*
 * Runs a login screen: phone number with SMS code, WeChat authorization and forwarded QQ results,
 * then sends the signed-in user onward. initView reads an optional redirect from the originUrl
 * extra, creates LoginLogic and LoginViewModel, and wires the click handlers and data-bus
 * observers. initViewModelAction observes the view model's loading, SMS and user data. Each
 * successful path posts LoginStateEvent, picks the next screen from roletype, mLoginType and
 * mChildScheme, and finishes this activity. The lifecycle callbacks use the lateinit mLogic, so
 * they depend on initView having assigned it.
 */
package com.zendemex.health.ui.login

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.ixrorel.basic.cache.UserDefaults
import com.ixrorel.basic.http.net.ConfigConstant
import com.ixrorel.basic.view.UIToast
import com.zendemex.base.bean.CoverBean
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.R
import com.zendemex.health.base.IActivity
import com.zendemex.health.bean.MainAcStateEvent
import com.zendemex.health.bean.WXAccessTokenBean
import com.zendemex.health.bean.WXEntryEvent
import com.zendemex.health.bean.WxTransBean
import com.zendemex.health.bean.event.LoginStateEvent
import com.zendemex.health.health_util.bus.RainDataBus
import com.zendemex.health.ui.WebActivity
import com.zendemex.ws.ui.DrMainActivity

import app.config.AppConstants
import app.consult.route.ConsultRouter
import app.course.subject.view.ActivityProvider
import app.health.util.HealthLog
import app.health.util.HealthUtil
import app.login.LoginLogic
import app.request.ContactShareHelper
import app.request.WeChatTokenTask
import app.util2.ClickProxy
import app.util2.UrlRouter
import app.util3.ResourceUtils

import kotlinx.android.synthetic.main.activity_health_login.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HealthLoginActivity : IActivity(), ActivityProvider {
    companion object{
        /**
         * Starts the screen with type and originUrl extras; initView later parses the redirect and
         * the login type from originUrl's query.
         */
        fun start(context: Context, type:Int, originUrl:String){
            Intent(context, HealthLoginActivity::class.java).also {
                it.putExtra("type",type)
                it.putExtra("originUrl",originUrl)
                context.startActivity(it)
            }
        }
    }
    private lateinit var mLogic: LoginLogic
    lateinit var mViewModel: LoginViewModel
    /**
     * startCountDown creates this on first use and reuses it for every later countdown; onDestroy
     * cancels it.
     */
    private var mCountDownTimer: CountDownTimer? = null
    //登录成功后跳转的路由
    private var mChildScheme:String? = null
    //原始路由
    private var mOriginUrl:String? = null
    //登录类型
    private var mLoginType = 0

    override fun initLayout(): Int = R.layout.activity_health_login

    override fun initView() {
        mOriginUrl = intent.getStringExtra("originUrl")
        // The literal string "null" counts as a missing URL, so no query is parsed and
        // mChildScheme and mLoginType keep their defaults.
        if (!mOriginUrl.isNullOrEmpty()&& mOriginUrl!="null"){
            // 只保留值非空的参数
            UrlRouter.parseQuery(UrlRouter.getInstance().parseUrl(mOriginUrl))?.filter {
                !it.value.isNullOrBlank() && !it.value.isNullOrEmpty()
            }.also {
                it?.forEach {
                    HealthLog.error("LoginLog","key is ${it.key} --- value is ${it.value}")
                    // Only the childScheme and type keys are used; other keys are just logged. A
                    // type value that is not an integer makes toInt throw. Example: a query of
                    // ?type=1&childScheme=abc sets mLoginType to 1 and mChildScheme to abc.
                    when(it.key){
                        "childScheme" -> mChildScheme = it.value
                        "type" -> mLoginType = it.value.toInt()
                    }
                }
            }
        }

        mLogic = LoginLogic(this,this)
        mViewModel = ViewModelProvider(this).get(LoginViewModel::class.java)
        mLogic.check()
        tv_sms_code.setOnClickListener(ClickProxy(View.OnClickListener {
            if (mLogic.phoneAvailable()) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // 隐藏软键盘
                imm.hideSoftInputFromWindow(window.decorView.windowToken, 0)
                if(ConfigConstant.SCHEME!="https://") {
                    startCountDown()
                }else{
                    // Spaces are stripped from the phone field before sending.
                    mViewModel.sendSms(et_phone_number.text.toString().replace(" ", ""),"1")
                }
            }
        }))
        iv_close.setOnClickListener(ClickProxy(View.OnClickListener {
            finish()
        }))
        setReadSpan()
        initDataEvent()
    }

    private fun initDataEvent() {
        // A user who still needs to bind a phone goes to NewBindPhoneActivity with the WeChat
        // data, the redirect if set, mLoginType and tag 0, and this screen closes.
        RainDataBus.instance.with<WxTransBean>("thirdUserBindEvent").observeSticky(this, false, Observer<WxTransBean> { bean ->
            Intent(this, NewBindPhoneActivity::class.java).also {  intent ->
                if (bean != null) {
                    intent.putExtra("wxTransBean", bean)
                }
                if(!mChildScheme.isNullOrEmpty() && mChildScheme!="null") {
                    intent.putExtra("childScheme", mChildScheme)
                }
                intent.putExtra("type",mLoginType)
                intent.putExtra("tag",0)
                startActivity(intent)
                finish()
            }
        })

        // Handles a completed third-party login with the same rules as userDoctorData. Roletype 0
        // with mLoginType 1 posts MainAcStateEvent(0), and any other roletype opens
        // DrMainActivity. A new user also gets registerH5 when it is configured. A non-empty
        // mChildScheme skips all of this and goes to toChildPage.
        RainDataBus.instance.with<String>("thirdUserNormalEvent").observeSticky(this, false, Observer<String> {
            EventBus.getDefault().post(LoginStateEvent())
            if (TextUtils.isEmpty(mChildScheme)){
                if(UserDefaults.getInstance().getValue("roletype", 0)==0){
                    if (mLoginType ==1){
                        EventBus.getDefault().post(MainAcStateEvent(0))
                    }
                }else{
                    startActivity(Intent(this, DrMainActivity::class.java))
                }
                if (CurrentData.user().memberBean.isNewUser && CurrentData.remoteConfig().get()?.setting != null &&
                    !TextUtils.isEmpty(CurrentData.remoteConfig().get()?.setting?.registerH5) ) {
                    WebActivity.start(this, CurrentData.remoteConfig().get()?.setting?.registerH5, "", true)
                }
            }else{
                toChildPage()
            }
            finish()
        })
    }

    /**
     * 设置阅读协议
     */
    private fun setReadSpan() {
        val text = tv_privacy.text.toString()
        val ss = SpannableString(text)
        val agreementSpan: ClickableSpan = object : ClickableSpan() {

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ResourceUtils.instance.getColor(R.color.color_bfa7ff) // 设置文字颜色
                ds.isUnderlineText = false

            }

            override fun onClick(view: View) {
                WebActivity.start(
                    this@HealthLoginActivity, AppConstants.SessionState.PROTOCOL_URL,
                    "用户注册协议", true
                )
            }
        }
        val privacySpan: ClickableSpan = object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                ds.color = ResourceUtils.instance.getColor(R.color.color_bfa7ff) // 设置文字颜色
                ds.isUnderlineText = false

            }

            override fun onClick(view: View) {
                WebActivity.start(
                    this@HealthLoginActivity,
                    AppConstants.SessionState.PRIVACY_URL, "用户隐私协议", true
                )
            }
        }
        // These are fixed character offsets into tv_privacy's layout text, end exclusive: 7 to 16
        // for the agreement and 18 to 21 for the privacy policy. Editing that string means
        // updating the numbers, and a text shorter than 22 characters makes setSpan throw.
        ss.setSpan(agreementSpan, 7, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(privacySpan, 18, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        tv_privacy.movementMethod = LinkMovementMethod.getInstance()
        tv_privacy.text = ss
    }

    /**
     * 启动倒计时
     */
    private fun startCountDown() {
        if (mCountDownTimer == null) {
            // Runs 60 s with 1 s ticks. onTick shows whole seconds by integer division, so 45500
            // ms remaining shows 重新发送45s. The button stays disabled until onFinish re-enables it
            // and restores its color.
            mCountDownTimer = object : CountDownTimer(60 * 1000, 1000) {
                @SuppressLint("SetTextI18n")
                override fun onTick(l: Long) {
                    tv_sms_code.text = "重新发送" + l / 1000 + "s"
                    tv_sms_code.isEnabled = false
                    tv_sms_code.setTextColor(ResourceUtils.instance.getColor(R.color.color_999999))
                }

                override fun onFinish() {
                    tv_sms_code.text = "重新发送"
                    tv_sms_code.isEnabled = true
                    tv_sms_code.setTextColor(ResourceUtils.instance.getColor(R.color.color_654EA3))
                }
            }
            (mCountDownTimer as CountDownTimer).start()
        }
        // Cancel then start restarts the full 60 s on every call, including right after first
        // creation, so each resend resets the timer.
        mCountDownTimer?.cancel()
        mCountDownTimer?.start()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // QQ login results arrive here and are forwarded only when LoginLogic holds a non-null QQ
        // helper.
        mLogic.mQqLoginUtils?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        // Cancel the timer before the views go away so onTick cannot touch tv_sms_code after
        // destruction.
        mCountDownTimer?.cancel()
        mLogic.onDestroy()
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: WXEntryEvent) {
        HealthLog.error("zdlog--","微信授权登陆后 healthlogin " )
        // Events with an empty code, or with a type other than 100, are ignored.
        if (!event.code.isNullOrEmpty()) {
            if (event.type == 100) {
                // Exchanges the code for an access token. On success, ContactShareHelper receives
                // openid, unionid and access_token, and its onMemberShared callback passes the
                // member details to loginByThird with the final argument "3". A failure or null
                // token only logs and shows a toast.
                object : WeChatTokenTask() {

                    override fun onTokenResult(isSuccess: Boolean, data: WXAccessTokenBean?) {
                        HealthLog.error("zdlog--","微信授权登陆后 healthlogin   ¥isSuccess $isSuccess  data $data" )
                            if (isSuccess && data != null) {
                                ContactShareHelper().also { shareHelper ->
                                    shareHelper.setListener(object :ContactShareHelper.ContactShareCallback{
                                        override fun onMemberShared(
                                            mobile: String,
                                            gender: Int,
                                            token: String,
                                            openid: String,
                                            uid: String,
                                            thridAvatar: CoverBean,
                                            thridnNickname: String
                                        ) {
                                            mViewModel.loginByThird(mobile,gender,token,openid,uid,thridAvatar,thridnNickname,"3")

                                        }

                                        override fun onCancel() {}

                                        override fun onComplete() {}

                                    })
                                    shareHelper.shareMember(data.openid,data.unionid,data.access_token)
                                }
                            } else {
                                HealthLog.error("zdlog--","微信授权登陆后 healthlogin   ¥isSuccess $isSuccess  data $data" )
                                UIToast.show(this@HealthLoginActivity, "登录失败，试试其他方式登录")
                            }
                    }
                }.loadAccessToken(event.code)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // startPlay runs before LoginLogic's own onResume on every resume.
        mLogic.startPlay()
        mLogic.onResume()
    }

    override fun onStop() {
        super.onStop()
        mLogic.onStop()
    }

    override fun initViewModelAction() {
        // Whenever loading turns false, the dialog closes.
        mViewModel.loading.observe(this, Observer {
            if (!it)
                dismissDialog()
        })
        mViewModel.loadingStep.observe(this, Observer {
            // A step opens a dialog only while loading is true: 0, 1 and 2 choose the sending,
            // logging-in and loading texts. Any other value shows nothing.
            if (mViewModel.loading.value == true) {
                when (it) {
                    0 -> showMessageDialog("发送中...", false)
                    1 -> showMessageDialog("登录中...", false)
                    2 -> showMessageDialog("加载中...", false)
                }
            }
        })
        // A refused sign-in ends its "登录中..." dialog.
        mViewModel.loginResult.observe(this, Observer { dismissDialog() })
        //验证码发送成功
        mViewModel.smsData.observe(this, Observer {
            // Only a non-null SMS response starts the countdown; a null leaves the button as it
            // was.
            if (it != null) {
                startCountDown()
            }
        })
        // finish() runs on every emission, null included. Only a non-null user updates
        // CurrentData, posts LoginStateEvent and chooses the next screen with the same rules as
        // thirdUserNormalEvent.
        mViewModel.userDoctorData.observe(this, Observer {
            if (it!=null) {
                CurrentData.user().updateMemberInfo(it)
                EventBus.getDefault().post(LoginStateEvent())
                if (TextUtils.isEmpty(mChildScheme)) {
                    if(UserDefaults.getInstance().getValue("roletype", 0)==0){
                        if (mLoginType ==1){
                            EventBus.getDefault().post(MainAcStateEvent(0))
                        }
                    }else{
                        startActivity(Intent(this, DrMainActivity::class.java))
                    }

                    if (CurrentData.user().memberBean.isNewUser && CurrentData.remoteConfig().get()?.setting != null &&
                        !TextUtils.isEmpty(CurrentData.remoteConfig().get()?.setting?.registerH5) ) {
                      WebActivity.start(this, CurrentData.remoteConfig().get()?.setting?.registerH5, "", true)
                    }
                } else {
                    toChildPage()
                }
            }
            finish()
        })

    }


    /**
     * mChildScheme is itself parsed as a URL, and what opens is its own childScheme query
     * parameter, not the whole string. A null or empty mChildScheme opens nothing.
     */
    private fun toChildPage() {
        if (mChildScheme != null && mChildScheme?.isNotEmpty() == true){
            val  params = UrlRouter.parseQuery(UrlRouter.getInstance().parseUrl(mChildScheme))
            ConsultRouter.openUrl(this, HealthUtil.toStr(params?.get("childScheme")), null)
        }
    }
}
