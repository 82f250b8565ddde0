package com.zendemex.health.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.ixrorel.basic.cache.UserDefaults;
import com.google.gson.JsonElement;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.health.LoopbackApplication;
import com.zendemex.health.MyApplication;
import com.zendemex.health.R;
import com.zendemex.health.health_ui.tab.bottom.RainTabBottomInfo;
import com.zendemex.health.health_ui.tab.bottom.RainTabBottomLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.http.LoopbackBackend;
import backend.BackendServer;

/** F2: the main screen's tabs follow the server's displaySwitch, as the start fetched it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoopbackApplication.class)
public class MainActivityTest {

    private static BackendServer server;
    private JsonElement seededSwitch;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = LoopbackBackend.start();
    }

    @Before
    public void signedOutNoticeAccepted() {
        seededSwitch = server.state.config.get("displaySwitch");
        CurrentData.getDataStore().logout();
        UserDefaults.getInstance().setValue("privateNotice", 1);
        MyApplication.getInstance().initRequest(false); // as the app's start does once the notice was accepted
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SplashActivityTest.PERMISSIONS);
    }

    @After
    public void restoreTheSwitch() {
        server.state.config.add("displaySwitch", seededSwitch);
    }

    @Test
    public void allFiveTabsShowWhileTheServerDoesNotHideThem() throws Exception {
        assertEquals(Arrays.asList("首页", "测评", "咨询", "消息", "我的"), tabsAfterTheStart());
    }

    @Test
    public void onlyHomeAndMeShowWhenTheServerHidesTheRest() throws Exception {
        server.state.config.addProperty("displaySwitch", "hide");

        assertEquals(Arrays.asList("首页", "我的"), tabsAfterTheStart());
    }

    private static List<String> tabsAfterTheStart() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, SplashActivityTest.awaitNextActivity()).setup().get();
        List<String> names = new ArrayList<>();
        for (RainTabBottomInfo<?> tab : main.<RainTabBottomLayout>findViewById(R.id.tab_view).getInfoList()) {
            names.add(tab.getName());
        }
        return names;
    }
}
