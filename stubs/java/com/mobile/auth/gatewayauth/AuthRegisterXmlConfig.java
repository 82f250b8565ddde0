// Stand-in for the carrier one-key sign-in SDK (com.mobile.auth.gatewayauth, not served): the app's own layout for
// the authorization page, with the delegate that binds it.
package com.mobile.auth.gatewayauth;

import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

public class AuthRegisterXmlConfig {
    public int layoutId;
    public AbstractPnsViewDelegate delegate;

    public static class Builder {
        private final AuthRegisterXmlConfig config = new AuthRegisterXmlConfig();

        public Builder setLayout(int layoutId, AbstractPnsViewDelegate delegate) {
            config.layoutId = layoutId;
            config.delegate = delegate;
            return this;
        }

        public AuthRegisterXmlConfig build() {
            return config;
        }
    }
}
