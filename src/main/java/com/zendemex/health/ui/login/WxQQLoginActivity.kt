/*
 * Runs a third-party sign-in with either QQ or WeChat, chosen by the loginTag extra, and closes
 * once the outcome is known. The static start() stores a completion callback and launches the
 * activity. initView() reads the extras, starts the chosen login, and subscribes to two sticky bus
 * channels: one reports that the account must bind a phone, the other reports a normal login. For
 * WeChat, a WXEntryEvent received on the main thread carries an auth code, which is exchanged for
 * an access token and passed through ContactShareHelper into LoginViewModel.loginByThird. Both bus
 * outcomes finish the activity and invoke the shared callback, which onDestroy clears.
 */
package com.zendemex.health.ui.login

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.ixrorel.basic.cache.UserDefaults
import com.ixrorel.basic.view.UIToast
import com.ixrorel.module.share.Constants
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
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
import app.health.util.HealthLog
import app.health.util.UrlUtils
import app.request.ContactShareHelper
import app.request.WeChatTokenTask
import app.consult.route.ConsultRouter
import app.util2.QqLoginHelper
import app.util2.UrlRouter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WxQQLoginActivity : IActivity() {
    private var mChildScheme: String? = null
    /**
     * Login type from the start() caller; only the value 1 posts MainAcStateEvent after a normal
     * login, and the value is also forwarded to the phone-binding screen.
     */
    private var mLoginType = 0
    private var mLoginTag = 1//loginTag：1微信，2QQ

    private var mQqLoginUtils: QqLoginHelper? = null
    private var mWxApi: IWXAPI? = null
    /**
     * Snapshot of the static callback taken when this instance is constructed, so onDestroy can
     * tell whether a later start() has replaced it since.
     */
    private val mFinishCallback = finishCallback


    lateinit var mViewModel: LoginViewModel

    companion object{
        /**
         * Shared across instances: start() overwrites it, so only the block from the most recent
         * start() is kept; it is invoked after either bus outcome and cleared by onDestroy.
         */
        private var finishCallback: (() -> Unit)? = null

        fun start(
            context: Context,
            loginTag: Int,
            type: Int,
            childScheme: String?,
            block: () -> Unit
        ) {
            finishCallback = block
            var intent = Intent(context, WxQQLoginActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("loginTag", loginTag)


            // A null, empty or literal "null" scheme is stored as an empty extra, so the activity
            // reads "" rather than null; any other value is passed through unchanged.
            if (!childScheme.isNullOrEmpty() && childScheme != "null") {
                intent.putExtra("childScheme", childScheme)
            }
            if (childScheme.isNullOrEmpty() || childScheme == "null") {
                intent.putExtra("childScheme", "")
            }
            context.startActivity(intent)
        }
    }

    private fun toChildPage(){
        if (!TextUtils.isEmpty(mChildScheme)) {
            // The stored scheme is itself a URL whose query holds a URL-encoded childScheme
            // parameter; that inner value is decoded and opened through ConsultRouter, and nothing
            // happens when the stored scheme is empty.
            val map = UrlRouter.parseQuery(UrlRouter.getInstance().parseUrl(mChildScheme!!))
            ConsultRouter.openUrl(
                this@WxQQLoginActivity,
                UrlUtils.decode(map["childScheme"]),
                null
            )
        }
    }

    override fun initView() {
        // Created first because the WeChat token path later calls mViewModel.loginByThird, and a
        // lateinit property throws if it is read before assignment.
        mViewModel = ViewModelProvider(this).get(LoginViewModel::class.java)

        mChildScheme = intent.getStringExtra("childScheme")
        mLoginType = intent.getIntExtra("type", 0)
        // Any value other than 2, including the default 1 when the extra is missing, takes the
        // WeChat path.
        mLoginTag = intent.getIntExtra("loginTag", 1)
        if (mLoginTag == 2) {
            // The QQ helper is built lazily and kept in a field so onActivityResult can forward
            // results to it.
            if (mQqLoginUtils == null) mQqLoginUtils =
                QqLoginHelper().init(this@WxQQLoginActivity)
            mQqLoginUtils?.login()
        } else {
            wxLogin(this@WxQQLoginActivity)
        }


        // Fired when the third-party account still needs a phone number: it opens
        // NewBindPhoneActivity with the received bean, tag 0, the login type and, when usable, the
        // child scheme, then closes this screen.
        RainDataBus.with<WxTransBean>("thirdUserBindEvent")
            .observeSticky(this@WxQQLoginActivity, false, object : Observer<WxTransBean> {
                override fun onChanged(it: WxTransBean?) {
                    var intent =
                        Intent(this@WxQQLoginActivity, NewBindPhoneActivity::class.java)
                    if (it != null) {
                        intent.putExtra("wxTransBean", it)
                    }
                    if (!mChildScheme.isNullOrEmpty() && mChildScheme != "null") {
                        intent.putExtra("childScheme", mChildScheme)
                    }
                    intent.putExtra("tag", 0)
                    intent.putExtra("type", mLoginType)
                    startActivity(intent)
                    this@WxQQLoginActivity.finish()
                    finishCallback?.invoke()
                }
            })


        //正常绑定手机登录
        RainDataBus.with<String>("thirdUserNormalEvent")
            .observeSticky(this@WxQQLoginActivity, false, object : Observer<String> {
                override fun onChanged(t: String?) {
                    // Broadcast first, so listeners hear about the login whichever navigation
                    // branch follows.
                    EventBus.getDefault().post(LoginStateEvent())

                    // A pending child scheme takes priority over both the role-based navigation
                    // and the new-user registration page.
                    if (!TextUtils.isEmpty(mChildScheme)) {
                        toChildPage()
                    } else {
                        // A roletype of 0, which is also the default when nothing is stored, opens
                        // no new screen and posts MainAcStateEvent(0) only when the login type is
                        // 1; any other role opens DrMainActivity.
                        if (UserDefaults.getInstance()
                                .getValue("roletype", 0) === 0
                        ) {
                            if (mLoginType === 1) {
                                EventBus.getDefault().post(
                                    MainAcStateEvent(0)
                                )
                            }
                        } else {
                            var intent = Intent(
                                this@WxQQLoginActivity,
                                DrMainActivity::class.java
                            )
                            startActivity(intent)
                        }
                        var data = CurrentData.user().memberBean
                        // The registration page opens only for a new user when the remote config,
                        // its setting and a non-empty registerH5 URL are all present; the checks
                        // are chained so each get() is tested before it is dereferenced.
                        if (data.isNewUser() && CurrentData.remoteConfig().get() != null && CurrentData.remoteConfig()
                                .get().setting != null && !TextUtils.isEmpty(
                                CurrentData.remoteConfig().get().setting.registerH5
                            )
                        ) {
                            WebActivity.start(
                                this@WxQQLoginActivity,
                                CurrentData.remoteConfig().get().setting.registerH5,
                                "", true
                            )
                        }
                    }
                    this@WxQQLoginActivity.finish()
                    finishCallback?.invoke()
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Lets the QQ helper finish its flow; on the WeChat path the helper is null and this does
        // nothing.
        mQqLoginUtils?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the static callback only when the activity is really finishing and no newer
        // start() has replaced it, so a later screen's callback survives this instance's teardown.
        if (isFinishing && finishCallback === mFinishCallback) finishCallback = null
    }

    /**
     * 微信授权成功后根据openid、unionid获取用户信息并登录(onEventMainThread方法)
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: WXEntryEvent) {
        HealthLog.error("zdlog--", "微信授权登陆后 WxQQLoginActivity ")
        val code = event.code
        // Only an event of type 100 with a non-empty code starts the token exchange; types 101 and
        // 102 just close the screen, and any other event is ignored.
        if (!code.isNullOrEmpty() && event.type == 100) {
            object : WeChatTokenTask() {
                override fun onTokenResult(isSuccess: Boolean, data: WXAccessTokenBean?) {

                    HealthLog.error(
                        "zdlog--",
                        "微信授权登陆后 WxQQLoginActivity   ¥isSuccess ${isSuccess}  data ${data}")


                    // On a successful token response, the openid, unionid and access token go to
                    // ContactShareHelper, whose onMemberShared callback performs the login through
                    // the view model with the fixed last argument "3"; onCancel and onComplete do
                    // nothing here.
                    if (isSuccess && data != null) {
                        val shareHelper = ContactShareHelper()
                        shareHelper.setListener(object : ContactShareHelper.ContactShareCallback {
                            override fun onMemberShared(
                                mobile: String,
                                appId: Int,
                                token: String,
                                openid: String,
                                uid: String,
                                thridAvatar: CoverBean,
                                thridnNickname: String
                            ) {
                                mViewModel.loginByThird(
                                    mobile,
                                    appId,
                                    token,
                                    openid,
                                    uid,
                                    thridAvatar,
                                    thridnNickname,
                                    "3"
                                )
                            }

                            override fun onCancel() {
                            }

                            override fun onComplete() {
                                //完成
                            }
                        })
                        shareHelper.shareMember(data.openid, data.unionid, data.access_token)

                    } else {
                        // A failed or empty token response only shows a toast, and the activity
                        // stays open.
                        UIToast.show(
                            this@WxQQLoginActivity.context.applicationContext,
                            "登录失败，试试其他方式登录"
                        )
                    }
                }
            }.loadAccessToken(event.code)
        } else if (event.type == 101 || event.type == 102) {
            finish()
        }
    }

    private fun wxLogin(context: Context) {
        // The WeChat API is created and registered with the app id once per activity, then reused
        // on later calls.
        if (mWxApi == null) {
            mWxApi =
                WXAPIFactory.createWXAPI(context.applicationContext, Constants.WE_CHAT_APP_ID)
            mWxApi!!.registerApp(Constants.WE_CHAT_APP_ID)
        }
        // A missing or too old WeChat app stops here with a toast before any request is sent, and
        // the activity is not finished.
        if (!mWxApi!!.isWXAppInstalled) {
            UIToast.show(context.applicationContext, "未安装微信")
            return
        }
        if (mWxApi!!.wxAppSupportAPI < com.tencent.mm.opensdk.constants.Build.MIN_SDK_INT) {
            UIToast.show(context.applicationContext, "微信版本太低")
            return
        }

        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        // The current time in milliseconds is appended to a fixed prefix, so each request carries
        // a different state value.
        req.state =
            "ixrorel" + System.currentTimeMillis()
        mWxApi!!.sendReq(req)
    }

    override fun initLayout(): Int {
        return R.layout.activity_qqlogin
    }
}
