// Stand-in for the carrier one-key sign-in SDK (com.mobile.auth.gatewayauth, not served): the app's hook on the
// authorization page's own layout. The stand-in never shows that page, so onViewCreated is never called here.
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {
    private View rootView;

    public abstract void onViewCreated(View view);

    public View getRootView() {
        return rootView;
    }

    public View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }
}
