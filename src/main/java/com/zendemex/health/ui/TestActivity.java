/*
 * Activity that only supplies the aa_test layout; its view setup and data loading are empty.
 */
package com.zendemex.health.ui;

import android.webkit.WebView;

import com.zendemex.base.BaseActivity;
import com.zendemex.health.R;

public class TestActivity extends BaseActivity {

    private WebView  webView;

    @Override
    public int initLayout() {
        return R.layout.aa_test;
    }

    @Override
    public void initView() {
    }

    @Override
    public void onRequestData() {

    }


}
