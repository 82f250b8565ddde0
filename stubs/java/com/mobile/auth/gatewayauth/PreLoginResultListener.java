// Stand-in for the carrier one-key sign-in SDK (com.mobile.auth.gatewayauth, not served): the page pre-fetch callback.
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}
