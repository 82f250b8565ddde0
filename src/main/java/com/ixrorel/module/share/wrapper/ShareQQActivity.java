package com.ixrorel.module.share.wrapper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.ixrorel.basic.view.UIToast;
import com.ixrorel.module.share.Constants;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * Hands the share params that ShareQQ puts in the extras (req_type, title, summary, targetUrl,
 * imageUrl / imageLocalUrl, appName, cflag for Qzone) to QQ, and closes when QQ answers.
 */
public class ShareQQActivity extends Activity implements IUiListener {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tencent.createInstance(Constants.QQ_APP_ID, getApplicationContext())
                .shareToQQ(this, getIntent().getExtras(), this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, this);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onComplete(Object response) {
        finish();
    }

    @Override
    public void onError(UiError error) {
        UIToast.show(this, error.errorMessage);
        finish();
    }

    @Override
    public void onCancel() {
        finish();
    }
}
