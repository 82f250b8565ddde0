// Stand-in for the carrier one-key sign-in SDK (com.mobile.auth.gatewayauth, not served): told of clicks on the
// authorization page's own controls.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonString);
}
