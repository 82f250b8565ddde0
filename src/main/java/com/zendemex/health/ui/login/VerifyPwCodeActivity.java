package com.zendemex.health.ui.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.ixrorel.basic.view.UIToast;
import com.zendemex.base.R;
import com.zendemex.base.view.EditTextWithVerification;
import com.zendemex.health.base.IActivity;
import com.zendemex.health.task.LoginViewModel;

import app.dialog.LoadingDialog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class VerifyPwCodeActivity extends IActivity {
    public static final long COUNTDOWN_SECONDS = 60;
    public TextView tvWelcome;
    public EditTextWithVerification inputCode;
    public TextView tvTime;

    public String phone;
    public LoadingDialog loadingDialog;
    public LoginViewModel loginViewModel;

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

    private void showLoading() {
        loadingDialog = new LoadingDialog(context);
        loadingDialog.show();
    }

    private void requestVerifyCode() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        loadingDialog = new LoadingDialog(activity);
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
                UIToast.show(activity, taskObserverBean.getMsg());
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
                    showLoading();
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

    public static void start(Context context, String phone) {
        Intent intent = new Intent(context, VerifyPwCodeActivity.class);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }
}
