/*
 * Lifecycle contract for a view delegate: create from an inflater, report its layout and root
 * view, attach an activity, then set up widgets.
 */
package com.zendemex.base.themvp.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

public interface IDelegate {

    void create(LayoutInflater inflater, ViewGroup parent);

    int getLayoutId();

    View getRootView();

    void initActivity(AppCompatActivity activity);

    void initWidget();
}
