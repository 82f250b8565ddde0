/*
 * Takes the 6-character SMS code and finishes one of two flows chosen by the "type" extra. Type 0
 * (the default) posts the number, code and any WeChat data to log in, stores the returned member,
 * and then fetches status through finishLogin before routing on. Other types validate the code for
 * a number change and open BindPhoneActivity with type 1. A resend countdown starts when the
 * screen opens and again after each successful resend. The navigated flag, set only when
 * finishLogin succeeds, keeps onBackPressed and onDestroy from logging out a user who completed
 * login.
 */
package com.zendemex.health.ui.login;

import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.cache.UserDefaults;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.log.Log;
import com.ixrorel.basic.view.UIToast;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendemex.base.R;
import com.zendemex.base.bean.MemberBean;
import com.zendemex.base.bean.SimpleDataBean;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.base.view.EditTextWithVerification;
import com.zendemex.health.MyApplication;
import com.zendemex.health.base.IActivity;
import com.zendemex.health.bean.WxTransBean;
import com.zendemex.health.bean.event.LoginStateEvent;
import com.zendemex.health.ui.WebActivity;
import com.zendemex.ws.ui.DrMainActivity;

import app.health.util.UrlUtils;
import lib.shared.base.util.LogUtil;
import app.dialog.LoadingDialog;
import app.util2.UrlRouter;
import app.consult.route.ConsultRouter;
import app.request.DoctorStatusRequest;
import app.request.ValidateMobileRequest;
import app.request.SendSmsRequest;
import app.request.BindMobileRequest;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;

import org.greenrobot.eventbus.EventBus;

/**
 * 验证码界面
 */
public class VerifyCodeActivity extends IActivity implements View.OnClickListener {

    public TextView countdownView;
    public TextView hintView;
    public EditTextWithVerification codeInput;

    /**
     * Read from the intent with a default of 0. It picks the submit path, the resend business code
     * and whether the number is masked.
     */
    public int type;
    public String phoneNumber;
    public WxTransBean wxTransBean = null;
    public String childScheme;
    /**
     * The countdown runs from this value down to 1 before resending is enabled again.
     */
    public static final long COUNTDOWN_SECONDS = 60;

    public LoadingDialog loadingDialog;

    /**
     * Set only in finishLogin's success callback, just before finish(), so the later onDestroy
     * skips logout.
     */
    public boolean navigated;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LogUtil.e("userEvent", "VerifyCodeActivity--onBackPressed退出登录");
        logoutOnExit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.e("userEvent", "VerifyCodeActivity--onDestroy退出登录");
        logoutOnExit();
    }

    /**
     * Logs out only in type 0 when login did not complete. This includes finishLogin failure: it
     * calls finish() with navigated still false, so onDestroy logs the user out.
     */
    public void logoutOnExit(){
        if (!navigated) {
            if (type == 0) {
                LogUtil.e("userEvent", "VerifyCodeActivity退出登录");
                CurrentData.user().logout();
            }
        }
    }

    @Override
    public boolean onInitData() {
        // 获取传过来的手机号
        type = getIntent().getIntExtra("type", 0);
        phoneNumber = getIntent().getStringExtra("number");
        wxTransBean = getIntent().getParcelableExtra("wxTransBean");
        childScheme = getIntent().getStringExtra("childScheme");
        Log.d("mylog", "childScheme is " + childScheme);
        // A missing or empty number ends the screen at once, and returning false reports that the
        // data step failed.
        if (TextUtils.isEmpty(phoneNumber)) {
            UIToast.show(this, "您的手机号有误");
            // -1 is the same value as Activity.RESULT_OK.
            setResult(-1);
            finish();
            return false;
        }
        return true;
    }

    @Override
    public int getContentView() {
        return com.zendemex.health.R.layout.activity_verify_phone;
    }

    @Override
    public void onFindView() {
        hintView = findViewById(R.id.tv_hint);
        codeInput = findViewById(R.id.et_input);
        countdownView = findViewById(R.id.tv_time);
    }

    @Override
    public void onRequestData() {

    }

    @Override
    public void onSetListener() {
        codeInput.setOnInputEndCallBack(new EditTextWithVerification.OnInputEndCallBack() {
            @Override
            public void onInputEnd(String content) {
                // The code is submitted only when the callback reports exactly 6 characters. Other
                // lengths are ignored.
                if (content.length() == 6) {
                    // 输入完了，去网络请求接口
                    submitVerification();
                }
            }

            @Override
            public void onInputChange(String content) {

            }

        });
    }


    @Override
    public void onInitView() {
        try {
            String showNumber = "";
            // Type 0 shows the full number, while other types mask the middle four digits.
            // Example: "13812345678" becomes "138****5678".
            if (type == 0) {
                showNumber = phoneNumber;
            } else {
                showNumber = phoneNumber.replaceAll(
                        "(\\d{3})\\d{4}(\\d{4})",
                        "$1****$2");
            }


            String notify = String.format("请输入手机号%s收到的验证码", showNumber);
            SpannableString spannableString = new SpannableString(notify);
            // 设置文字的前景色
            spannableString.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#FF9400")),
                    notify.indexOf(showNumber),
                    notify.indexOf(showNumber) + showNumber.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            hintView.setText(spannableString);

            // 开始倒计时
            startCountdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求短信验证码
     */
    private void requestSmsCode() {
        SendSmsRequest smsRequest = new SendSmsRequest();
        // Type 1 sends business code "4" and every other type sends "3", the same code
        // BindPhoneActivity uses.
        smsRequest.addSmsParams(phoneNumber, type == 1 ? "4" : "3");

        if (wxTransBean != null) {
            // 微信登录
            smsRequest.addParams("uid", wxTransBean.getUid());
            smsRequest.addParams("openId", wxTransBean.getOpenId());
            smsRequest.addParams("nick", wxTransBean.getNick());
            smsRequest.addParams("type", "" + wxTransBean.getType());
            smsRequest.addParams("gender", "" + wxTransBean.getGender());
            smsRequest.addParams("headface", wxTransBean.getHeadface());
            smsRequest.addParams("isClear", "" + wxTransBean.getIsClear());
        }

        disposables.add(HttpTool.start(smsRequest, new Response<WxTransBean>() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                UIToast.show(context, errorMsg);
            }

            @Override
            public void onSuccess(WxTransBean data) {
                // Only a successful resend restarts the countdown. A failure just shows the server
                // message and leaves countdownView re-enabled.
                startCountdown();
            }
        }));
    }

    private void startCountdown() {
        // 开始倒计时
        countdownView.setEnabled(false);
        countdownView.setTextColor(Color.parseColor("#80334054"));
        // intervalRange(0, 60, 0, 1, SECONDS) emits 0 through 59, the first at once and then one
        // per second. The text therefore runs 60s, 59s … 1s, and completion arrives right after
        // the 59 tick.
        disposables.add(Flowable.intervalRange(0, COUNTDOWN_SECONDS, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext((Consumer<Long>) aLong -> {
                    // 处理倒计时文本
                    countdownView.setText(String.format(Locale.CHINA, "%ds", COUNTDOWN_SECONDS - aLong));

                }).doOnComplete(() -> {
                    // Completion re-enables the view so a tap on tv_time can call requestSmsCode
                    // again.
                    countdownView.setEnabled(true);
                    countdownView.setText("再次发送");
                    countdownView.setTextColor(Color.parseColor("#FF9400"));
                }).subscribe()
        );
    }

    private void openChildScheme() {
        if (!TextUtils.isEmpty(childScheme)) {
            // childScheme is itself parsed as a URL. Its own "childScheme" query parameter is
            // decoded and opened through ConsultRouter, so the real target sits one level inside.
            Map<String, String> p = UrlRouter.parseQuery(UrlRouter.getInstance().parseUrl(childScheme));
            ConsultRouter.INSTANCE.openUrl(this, UrlUtils.decode(p.get("childScheme")), null);
        }
    }

    @Override
    public int getStyleType() {
        return 0;
    }

    @Override
    public void onInitStyle() {

    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {

        // iv_back leaves through onBackPressed, which logs out in type 0 unless login already
        // completed.
        if (view.getId() == R.id.iv_back) {
            onBackPressed();
        } else if (view.getId() == R.id.tv_time) {
            requestSmsCode();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 提交请求
     */
    private void submitVerification() {
        // Type 0 is the login-by-phone path. Every other type takes the number-change path in the
        // else branch.
        if (type == 0) {
            // 新用户手机登录
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();

            String distinctId = SensorsDataAPI.sharedInstance().getDistinctId();
            BindMobileRequest verifyCodeRequest = new BindMobileRequest();
            verifyCodeRequest.addSParams("mobile", phoneNumber);
            // The country code is always "86" here.
            verifyCodeRequest.addSParams("country", "86");
            verifyCodeRequest.addSParams("smsCode", codeInput.getText());
            verifyCodeRequest.addSParams("distinctId", distinctId);
            if (wxTransBean != null) {
                // 微信登录
                verifyCodeRequest.addParams("uid", wxTransBean.getUid());
                verifyCodeRequest.addParams("openId", wxTransBean.getOpenId());
                verifyCodeRequest.addParams("nick", wxTransBean.getNick());
                verifyCodeRequest.addParams("type", "" + wxTransBean.getType());
                verifyCodeRequest.addParams("gender", "" + wxTransBean.getGender());
                verifyCodeRequest.addParams("headface", wxTransBean.getHeadface());
                verifyCodeRequest.addParams("isClear", "" + wxTransBean.getIsClear());
            }

            disposables.add(HttpTool.start(verifyCodeRequest, new Response<MemberBean>() {
                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    UIToast.show(MyApplication.getInstance(), errorMsg);
                }

                @Override
                public void onSuccess(MemberBean data) {
                    // With a null body nothing further happens: the member is not saved and
                    // finishLogin is not called.
                    if (data != null) {
                        CurrentData.user().saveMember(data);
                        finishLogin(false);
                    }
                }
            }));
        } else {
            // 老用户修改验证码
            ValidateMobileRequest stManager = new ValidateMobileRequest();
            stManager.addSParams("smsCode", codeInput.getText());
            stManager.addParams("businessType", "4");
            disposables.add(HttpTool.start(stManager, new Response<ResponseBean>() {
                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    UIToast.show(context, errorMsg);
                }

                @Override
                public void onSuccess(ResponseBean data) {
                    dealNewPhone();
                }
            }));
        }


    }


    /**
     * 【老用户】修改手机号
     */
    private void dealNewPhone() {
        // Type 1 means BindPhoneActivity never logs out on exit. This screen's type is not 0, so
        // its own finish skips logout too.
        Intent intent = new Intent(MyApplication.getInstance(), BindPhoneActivity.class);
        intent.putExtra("type", 1);
        startActivity(intent);
        finish();
        setResult(android.app.Activity.RESULT_OK);
    }

    /**
     * 【新用户】完成登录流程
     */
    private void finishLogin(boolean isAlipay) {
        // finishLogin is reached from the type 0 path only, where submitVerification has already
        // created the dialog.
        if (loadingDialog != null) {
            loadingDialog.show();
        }

        DoctorStatusRequest bindRequest = new DoctorStatusRequest();
        disposables.add(HttpTool.start(bindRequest, new Response<SimpleDataBean>() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                UIToast.show(MyApplication.getInstance(), errorMsg);
                finish();

            }

            @Override
            public void onSuccess(SimpleDataBean data) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                if (data != null) {
                    CurrentData.user().updateMemberInfo(data);
                    EventBus.getDefault().post(new LoginStateEvent());

                    // A childScheme target takes priority. Otherwise a non-zero stored "roletype"
                    // opens DrMainActivity, and a new user also gets the registration page when
                    // the config has a non-empty URL for it.
                    if (!TextUtils.isEmpty(childScheme)) {
                        openChildScheme();
                    } else {

                        if (UserDefaults.getInstance().getValue("roletype", 0) != 0) {
                            Intent intent = new Intent(VerifyCodeActivity.this, DrMainActivity.class);
                            startActivity(intent);
                        }

                        if (CurrentData.user().getMember().isNewUser() && CurrentData.config().getConfig() != null && CurrentData.config().getConfig().getSetting() != null
                                && !TextUtils.isEmpty(CurrentData.config().getConfig().getSetting().getRegisterH5())) {
                            WebActivity.start(VerifyCodeActivity.this, CurrentData.config().getConfig().getSetting().getRegisterH5(), "", true);
                        }
                    }
                }
                // Set even when the body is null, so any successful status reply ends the screen
                // without logging out.
                navigated = true;
                setResult(android.app.Activity.RESULT_OK);
                VerifyCodeActivity.this.finish();
            }
        }));
    }

}
