package com.zendemex.health.ui.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.ixrorel.basic.cache.UserDefaults;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.view.UIToast;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.zendemex.base.R;
import com.zendemex.base.bean.MemberBean;
import com.zendemex.base.bean.SimpleDataBean;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.base.view.EditTextWithVerification;
import com.zendemex.health.base.IActivity;
import com.zendemex.health.bean.MainAcStateEvent;
import com.zendemex.health.bean.event.LoginStateEvent;
import com.zendemex.health.task.LoginViewModel;
import com.zendemex.health.ui.WebActivity;
import com.zendemex.ws.ui.DrMainActivity;

import app.health.util.UrlUtils;
import app.dialog.LoadingDialog;
import app.util2.UrlRouter;
import com.zendemex.health.util.AnalyticsTracker;
import app.consult.route.ConsultRouter;
import app.request.DoctorStatusRequest;
import app.request.MobileLoginRequest;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 验证短信ma去登录
 */
public class VerifySmsCodeActivity extends IActivity {
    public static final long COUNTDOWN_SECONDS = 60;
    public TextView tvWelcome;
    public EditTextWithVerification inputCode;
    public TextView tvTime;

    public String phone;
    public LoadingDialog loadingDialog;
    public LoginViewModel loginViewModel;

    public String childScheme;
    public int type;

    private void showPhoneHint() {
        try {
            String hint = String.format("请输入手机号%s收到的验证码", phone);
            SpannableString hintText = new SpannableString(hint);
            hintText.setSpan(new ForegroundColorSpan(Color.parseColor("")), 6, hint.length() - 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvWelcome.setText(hintText);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void login2() {
        String deviceId = SensorsDataAPI.sharedInstance().getDistinctId();

        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        MobileLoginRequest request = new MobileLoginRequest();
        request.setMobileParams(phone, inputCode.getText(), deviceId);
        disposables.add(HttpTool.start(request, new Response<MemberBean>() {
            @Override
            public void onSuccess(MemberBean data) {
                if (data != null) {
                    // 保存数据
                    CurrentData.user().saveMember(data);
                    SensorsDataAPI.sharedInstance().login(data.getDisplayId());
                    Map<String, Object> property = new HashMap<>();
                    property.put("phone_number", phone);
                    AnalyticsTracker.INSTANCE.track(VerifySmsCodeActivity.this, "", property);
                    fetchUserInfo(false);
                }
            }

            @Override
            public void onFailure(int i, String message) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                UIToast.show(getApplicationContext(), message);
            }
        }));
    }

    private void requestVerifyCode() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        loginViewModel.sendVerifyCode(phone).observe(this, taskObserverBean -> {
            // 关闭对话框
            if (loadingDialog != null) {
                loadingDialog.cancel();
            }
            if (taskObserverBean == null) {
                return;
            }
            if (taskObserverBean.getType() == 1) {
                startCountdown();
            } else if (taskObserverBean.getType() == 2) {
                UIToast.show(getApplicationContext(), taskObserverBean.getMsg());
            }
        });
    }

    private void startCountdown() {
        tvTime.setEnabled(false);
        tvTime.setTextColor(Color.parseColor(""));
        disposables.add(Flowable.intervalRange(
                0,
                COUNTDOWN_SECONDS,
                0,
                1,
                TimeUnit.SECONDS
        ).observeOn(AndroidSchedulers.mainThread())
                .doOnNext((Consumer<Long>) currentCountdown -> tvTime.setText(String.format(
                        Locale.CHINA,
                        "",
                        COUNTDOWN_SECONDS - currentCountdown
                )))
                .doOnComplete(() -> {
                    tvTime.setEnabled(true);
                    tvTime.setText("");
                    tvTime.setTextColor(Color.parseColor(""));
                }).subscribe());
    }

    @Override
    public int getContentView() {
        return com.zendemex.health.R.layout.activity_verify_sms;
    }

    @Override
    public void onFindView() {
        tvWelcome = findViewById(com.zendemex.health.R.id.tv_welcome);
        inputCode = findViewById(R.id.edit_input);
        tvTime = findViewById(R.id.tv_time);
    }

    @Override
    public boolean onInitData() {
        phone = getIntent().getStringExtra("phone");
        type = getIntentExtra("type", 0);
        childScheme = getIntent().getStringExtra("childScheme");
        return true;
    }

    @Override
    public void onInitView() {
        loginViewModel = new ViewModelProvider(this).get(LoginViewModel.class);
        showPhoneHint();
        startCountdown();
    }

    @Override
    public void onSetListener() {
        inputCode.setOnInputEndCallBack(new EditTextWithVerification.OnInputEndCallBack() {
            @Override
            public void onInputEnd(String s) {
                if (s.length() == 6) {
                    login2();
                }
            }

            @Override
            public void onInputChange(String s) {

            }
        });
    }

    @Override
    public void onRequestData() {

    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();

        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_time) {
            requestVerifyCode();
        }
    }

    @Override
    public int getToolbarType() {
        return 0;
    }

    @Override
    public void onSetupTitleBar() {

    }

    private void fetchUserInfo(boolean close) {
        DoctorStatusRequest request = new DoctorStatusRequest();
        disposables.add(HttpTool.start(request, new Response<SimpleDataBean>() {
            @Override
            public void onSuccess(SimpleDataBean bean) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                if (bean != null) {
                    CurrentData.user().updateMemberInfo(bean);
                    EventBus.getDefault().post(new LoginStateEvent());

                    if (!TextUtils.isEmpty(childScheme)) {
                        openChildScheme();
                    } else {
                        if (UserDefaults.getInstance().getValue("roletype", 0) == 0) {
                            if (type == 1) {
                                EventBus.getDefault().post(new MainAcStateEvent(0));
                            }
                        } else {
                            startActivity(new Intent(VerifySmsCodeActivity.this, DrMainActivity.class));
                        }
                        if (CurrentData.user().getMember().isNewUser() && CurrentData.config().getConfig() != null && CurrentData.config().getConfig().getSetting() != null
                                && !TextUtils.isEmpty(CurrentData.config().getConfig().getSetting().getRegisterH5())) {
                            WebActivity.start(VerifySmsCodeActivity.this, CurrentData.config().getConfig().getSetting().getRegisterH5(), "", true);
                        }
                    }
                }

                finish();
            }

            @Override
            public void onFailure(int i, String message) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                UIToast.show(getApplicationContext(), message);
            }
        }));
    }

    private void openChildScheme() {
        // 解析和打开DeepLink
        if (!TextUtils.isEmpty(childScheme)) {
            Map<String, String> paramMap = UrlRouter.parseQuery(UrlRouter.getInstance().parseUrl(childScheme));
            String targetUrl = paramMap.get("childScheme");
            targetUrl = UrlUtils.decode(targetUrl);
            ConsultRouter.INSTANCE.openUrl(this, targetUrl, null);
        }
    }

    public static void start(Context context, int type, String phone, String childScheme) {
        Intent intent = new Intent(context, VerifySmsCodeActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("phone", phone);
        if (!TextUtils.isEmpty(childScheme)) {
            intent.putExtra("childScheme", childScheme);
        }
        context.startActivity(intent);
    }
}
