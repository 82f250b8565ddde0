/*
 * Debug screen that lists three fixed server hosts and marks the one equal to ConfigConstant.HOST.
 * Picking a row stores a scheme and host in SystemDefaults and sets the RequestSigner environment.
 * It then logs the user out and shows a toast asking for a restart. After 500 ms it posts
 * SystemEventBean(2) on EventBus and ends the process.
 */
package com.zendemex.base.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.health.util.HealthLog;

import com.ixrorel.basic.RequestSigner;
import com.ixrorel.basic.bean.event.SystemEventBean;
import com.ixrorel.basic.cache.SystemDefaults;
import com.ixrorel.basic.debug.HttpServerBean;
import com.ixrorel.basic.http.net.ConfigConstant;
import com.ixrorel.basic.recycler.LinearLayoutManager;
import com.ixrorel.basic.recycler.OnItemClickListener;
import com.ixrorel.basic.view.UIToast;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendemex.base.BaseActivity;
import com.zendemex.base.ChangeSeverAdapter;
import com.zendemex.base.R;
import com.zendemex.base.dao.CurrentData;

import org.greenrobot.eventbus.EventBus;

public class ChangeSeverActivity extends BaseActivity {

    public RecyclerView recyclerView;
    public ChangeSeverAdapter adapter;

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_change_sever;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setTitle(null);
        setSupportActionBar(toolbar);
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void onFindView() {
        // The list view is looked up by the platform id android.R.id.list, so the layout must use
        // that id.
        recyclerView = findViewById(android.R.id.list);
    }

    @Override
    public boolean onInitData() {
        adapter = new ChangeSeverAdapter();
        adapter.add(new HttpServerBean("正式", "api.service.example"));
        adapter.add(new HttpServerBean("debug", "test.api.service.example"));
        adapter.add(new HttpServerBean("partner", "api.partner.example"));
        // Only an exact string match with the current HOST is checked; if nothing matches, no row
        // is checked.
        for (HttpServerBean serverBean : adapter.getItems()) {
            serverBean.setChecked(serverBean.getAddress().equals(ConfigConstant.HOST));
        }
        return true;
    }

    @Override
    public void onInitView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(currentActivity));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onRequestData() {

    }

    @Override
    public void onSetListener() {
        adapter.setOnItemClickListener(recyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view, int viewType) {
                // The row is chosen by the listener's viewType argument, not by position.
                final String serverAddress = adapter.getItem(viewType).getAddress();
                switch (serverAddress) {
                    case "test.api.service.example":
                    case "api.partner.example":
                        SystemDefaults.getInstance().setValue("app_info_server_scheme", "http://");
                        RequestSigner.setEnvironment(1);
                        break;
                    default:
                        RequestSigner.setEnvironment(0);
                        SystemDefaults.getInstance().setValue("app_info_server_scheme", "https://");
                }
                // The host is stored for every choice, after the scheme.
                SystemDefaults.getInstance().setValue("app_info_server_host", serverAddress);
                UIToast.show(activity, "重启切换地址");
                HealthLog.error("userEvent", "ChangeServerActivity退出登录");
                CurrentData.getInstance().logout();
                // new Handler() binds to the calling thread's looper; after 500 ms the event is
                // posted first and System.exit(0) then ends the process.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new SystemEventBean(2));
                        System.exit(0);
                    }
                }, 500);
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes the screen; tracking is recorded on both paths before returning.
        if (item.getItemId() == android.R.id.home) {
            finish();
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return true;
        }
        boolean handled = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return handled;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Only the back button is handled; every click is still tracked.
        if (view.getId() == R.id.btn_back) {
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
