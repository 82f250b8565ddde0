/*
 * Collects the phone number to bind and asks the server to send an SMS code for it, then hands off
 * to VerifyCodeActivity. The "type" extra picks the mode: 0 (also the default when the extra is
 * absent) is the first binding after login, which shows the jump button and logs the user out if
 * the screen is left without moving on; any other value is the new-phone step of a number change.
 * Tapping iv_clear with an 11-character input calls requestBind. Its response callbacks start
 * VerifyCodeActivity, set jumped, and close this screen.
 */
package com.zendemex.health.ui.login;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.view.UIToast;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.base.view.Button;
import com.zendemex.base.view.EditTextWithClear;
import com.zendemex.base.widgets.TopNavigationWidgets;
import com.zendemex.health.base.IActivity;
import com.zendemex.health.bean.WxTransBean;
import com.zendemex.health.health_ui.R;

import lib.shared.base.util.LogUtil;
import com.zendemex.base.util.SmsCodeWatcher;
import app.request.SendSmsRequest;

/**
 * 绑定手机号码
 */

public class BindPhoneActivity extends IActivity {


    public Button jumpButton;
    public ImageView clearIcon;
    public EditTextWithClear phoneInput;

    /**
     * Stays 0 unless the starter passes a "type" extra; VerifyCodeActivity.dealNewPhone passes 1.
     */
    public int type;
    public TextView titleView;
    public TopNavigationWidgets toolbar;

    /**
     * 微信请求实体类
     */
    public WxTransBean wxTransBean = null;
    public String childScheme;

    /**
     * Set just before this screen closes itself after starting VerifyCodeActivity, so leaving on
     * purpose does not log the user out.
     */
    public boolean jumped;

    /**
     * Both this and onDestroy run logoutOnExit, so one exit can reach it twice; the jumped and
     * type checks decide whether it does anything.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        logoutOnExit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logoutOnExit();
    }

    /**
     * Logs out only when the user leaves without having moved on (jumped false) and the screen is
     * in first-binding mode (type 0). Example: with type 1, leaving never logs out.
     */
    public void logoutOnExit(){
        if (!jumped) {
            if (type == 0) {
                LogUtil.e("userEvent", "BindPhoneActivity退出登录");
                CurrentData.user().logout();
            }
        }
    }

    @Override
    public boolean onInitData() {
        type = getIntent().getIntExtra("type", 0);
        // Present only when the caller came from a WeChat login; requestBind then adds its fields
        // to the SMS request.
        wxTransBean = getIntent().getParcelableExtra("wxTransBean");
        childScheme = getIntent().getStringExtra("childScheme");
        return true;
    }

    @Override
    public int getContentView() {
        return com.zendemex.health.R.layout.activity_input_phone;
    }

    @Override
    public void onFindView() {
        jumpButton = findViewById(com.zendemex.health.R.id.btn_jump);
        titleView = findViewById(com.zendemex.health.R.id.tv_title);
        phoneInput = findViewById(R.id.et_input);
        clearIcon = findViewById(R.id.iv_clear);
        toolbar = findViewById(R.id.toolbar);
    }

    @Override
    public void onRequestData() {

    }

    @Override
    public void onSetListener() {
        // 监听输入框内容为空的事件
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // An empty field shows the hint at 15sp, and any typed text switches to 24sp.
                if (TextUtils.isEmpty(s)) {
                    phoneInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                } else {
                    phoneInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 将按钮与输入框绑定
        new SmsCodeWatcher(clearIcon, phoneInput, "手机号").attach();
    }

    @Override
    public void onInitView() {
        // Only first-binding mode shows the jump button and routes the toolbar back button through
        // onBackPressed, and so through logoutOnExit.
        if(type == 0){
            jumpButton.setVisibility(View.VISIBLE);
            titleView.setText("绑定手机");

            toolbar.backButton.setOnClickListener(v -> {
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
        else {
            jumpButton.setVisibility(View.GONE);
            titleView.setText("绑定新手机");
        }
    }

    /**
     * Runs only from onClick, after the input has passed the 11-character check. The network
     * callbacks decide whether the flow moves on to VerifyCodeActivity.
     */
    private void requestBind(String phone) {
        SendSmsRequest bindSmsRequest = new SendSmsRequest();
        // The same "3" is what VerifyCodeActivity.requestSmsCode sends when its own type is not 1.
        bindSmsRequest.addSmsParams(phone, "3");

        // 微信登录
        if (wxTransBean != null) {
            bindSmsRequest.addParams("uid", wxTransBean.getUid());
            bindSmsRequest.addParams("openId", wxTransBean.getOpenId());
            bindSmsRequest.addParams("nick", wxTransBean.getNick());
            bindSmsRequest.addParams("type", "" + wxTransBean.getType());
            bindSmsRequest.addParams("gender", "" + wxTransBean.getGender());
            bindSmsRequest.addParams("headface", wxTransBean.getHeadface());
            bindSmsRequest.addParams("isClear", "" + wxTransBean.getIsClear());
        }

        disposables.add(HttpTool.start(bindSmsRequest, new Response<WxTransBean>() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // Only error 100101044 keeps the user on this screen with the server message. Any
                // other failure code still moves on to code entry.
                if (errorCode == 100101044) {
                    UIToast.show(context, errorMsg);
                }
                else {
                    // On this failure path the intent carries no wxTransBean extra, and neither
                    // intent carries "type", so VerifyCodeActivity reads type 0.
                    Intent intent = new Intent(BindPhoneActivity.this, VerifyCodeActivity.class);
                    intent.putExtra("number", phone);
                    if (!TextUtils.isEmpty(childScheme)) {
                        intent.putExtra("childScheme", childScheme);
                    }
                    startActivity(intent);
                    // jumped must be true before onBackPressed runs, or logoutOnExit would log the
                    // user out while VerifyCodeActivity opens.
                    jumped = true;
                    onBackPressed();
                }
            }

            @Override
            public void onSuccess(WxTransBean data) {
                Intent it = new Intent(BindPhoneActivity.this, VerifyCodeActivity.class);
                it.putExtra("number", phone);
                // A null response body means VerifyCodeActivity starts with no WeChat data.
                if (data != null) {
                    it.putExtra("wxTransBean", data);
                }
                if (!TextUtils.isEmpty(childScheme)) {
                    it.putExtra("childScheme", childScheme);
                }
                startActivity(it);
                jumped = true;
                onBackPressed();
            }
        }));
    }

    @Override
    public void onInitStyle() {
        // If loading the font asset throws, the error is printed and the input keeps its default
        // typeface.
        try {
            Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/DIN-Bold.otf");
            phoneInput.setTypeface(font);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getStyleType() {
        return 0;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {

        // btn_back and btn_jump both leave through onBackPressed, so in type 0 both log out unless
        // jumped is already set.
        if (view.getId() == R.id.btn_back || view.getId() == com.zendemex.health.R.id.btn_jump) {
            onBackPressed();
        } else if (view.getId() == R.id.iv_clear) {
            // The request is sent only when the text is exactly 11 characters long. Any other
            // length does nothing on tap.
            if (phoneInput.getText() != null && !TextUtils.isEmpty(phoneInput.getText()) && phoneInput.getText().length() == 11) {
                requestBind(phoneInput.getText().toString());
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
