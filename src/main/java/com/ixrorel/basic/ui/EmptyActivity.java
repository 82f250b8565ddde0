/*
 * Activity whose content is a single blank View created in code, with no layout resource or
 * behaviour of its own.
 */
package com.ixrorel.basic.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * 空白Activity
 */
public class EmptyActivity extends Activity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new View(this));
    }

}
