// Stand-in for the carrier one-key sign-in SDK (com.mobile.auth.gatewayauth, not served): no carrier gateway is
// reachable here, so every check and token request answers "unavailable" (600008) and the app falls back to SMS sign-in.
package com.mobile.auth.gatewayauth;

import android.content.Context;

import com.mobile.auth.gatewayauth.model.TokenRet;

public class PhoneNumberAuthHelper {

    /** Result code of a device whose carrier gateway can't be reached. */
    public static final String CODE_UNAVAILABLE = "600008";

    private static PhoneNumberAuthHelper instance;

    private TokenResultListener listener;
    private final Reporter reporter = new Reporter();

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.listener = listener;
        return instance;
    }

    public Reporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String secretInfo) {
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    /** Answers the listener at once: the environment can't sign in by carrier. */
    public void checkEnvAvailable(int type) {
        fail();
    }

    public void accelerateLoginPage(int timeout, PreLoginResultListener listener) {
        listener.onTokenFailed(getCurrentCarrierName(), unavailable());
    }

    public void getLoginToken(Context context, int timeout) {
        fail();
    }

    /** No SIM card reaches a carrier here. */
    public String getCurrentCarrierName() {
        return "";
    }

    public void quitLoginPage() {
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    public void hideLoginLoading() {
    }

    private void fail() {
        if (listener != null) {
            listener.onTokenFailed(unavailable());
        }
    }

    private static String unavailable() {
        TokenRet ret = new TokenRet();
        ret.setCode(CODE_UNAVAILABLE);
        ret.setMsg("无法连接运营商网关");
        return ret.toJsonString();
    }

    /** The SDK's log switch. */
    public static class Reporter {
        public void setLoggerEnable(boolean enable) {
        }
    }
}
