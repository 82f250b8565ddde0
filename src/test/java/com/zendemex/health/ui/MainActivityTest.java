/*
 * Builds SplashActivity and MainActivity with Robolectric against the loopback backend to check
 * how the main screen follows the server's config and version. Before each test the user is signed
 * out, the privacy notice is marked accepted, requests are set up and the splash screen's
 * permissions are granted. The seeded displaySwitch is saved and restored after each test, and
 * tests that change other server values restore them in finally, since the server's state lasts
 * for the class. Most tests build the splash screen, take the intent it starts through
 * SplashActivityTest.awaitNextActivity, and build MainActivity from it, so the main screen gets
 * the extras the start passes on. Results that arrive over the network are polled with
 * HomeRequests.await.
 */
package com.zendemex.health.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import app.dialog.HomeAdDialog;
import app.dialog.NotificationDialog;

import com.ixrorel.basic.cache.UserDefaults;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.health.LoopbackApplication;
import com.zendemex.health.MyApplication;
import com.zendemex.health.R;
import com.zendemex.health.health_ui.tab.bottom.RainTabBottomInfo;
import com.zendemex.health.health_ui.tab.bottom.RainTabBottomLayout;
import com.zendemex.health.ui.login.HealthLoginActivity;
import com.zendemex.health.ui.more.CommonFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.zendemex.health.ui.home.HomeRequests;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.http.LoopbackBackend;
import app.request.ConfigRequest;
import backend.BackendServer;

/**
 * The main screen's tabs follow the server's displaySwitch, as the start fetched it; the server's popup advert, the
 * unread badge and a newer version's offer show on it; the server's channelOperation can send this channel on to the
 * sign-in (ConsultRouter.openByType).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoopbackApplication.class)
public class MainActivityTest {

    /**
     * Started once for the class; its config and version objects are changed and restored by the
     * tests.
     */
    private static BackendServer server;
    /**
     * The seed's displaySwitch, kept from the setup so the teardown can put it back.
     */
    private JsonElement seededSwitch;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = LoopbackBackend.start();
    }

    @Before
    public void signedOutNoticeAccepted() {
        // Saved before any test changes it.
        seededSwitch = server.state.config.get("displaySwitch");
        CurrentData.getDataStore().logout();
        // With the notice accepted, the start goes on past the notice dialog.
        UserDefaults.getInstance().setValue("privateNotice", 1);
        MyApplication.getInstance().initRequest(false); // as the app's start does once the notice was accepted
        // Granted up front so the splash screen has no permission request to wait on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SplashActivityTest.PERMISSIONS);
    }

    @After
    public void restoreTheSwitch() {
        // add replaces whatever value a test stored under the key.
        server.state.config.add("displaySwitch", seededSwitch);
    }

    @Test
    public void allFiveTabsShowWhileTheServerDoesNotHideThem() throws Exception {
        assertEquals(Arrays.asList("首页", "测评", "咨询", "消息", "我的"), tabsAfterTheStart());
    }

    @Test
    public void onlyHomeAndMeShowWhenTheServerHidesTheRest() throws Exception {
        // Replaces the seed's value, so the start sees the hiding setting.
        server.state.config.addProperty("displaySwitch", "hide");

        assertEquals(Arrays.asList("首页", "我的"), tabsAfterTheStart());
    }

    @Test
    public void theServersPopupAdvertShowsOnTheMainScreenAndATapFollowsItsLink() throws Exception {
        UserDefaults.getInstance().setValue("notificationNotice", 1); // the notification prompt was answered on an earlier start
        // Built directly, without the splash screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The advert comes from a server fetch, so the test waits until it is the latest dialog.
        HomeRequests.INSTANCE.await(() -> ShadowDialog.getLatestDialog() instanceof HomeAdDialog);
        HomeAdDialog popup = (HomeAdDialog) ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // Emptying the started-activity queue makes the next read after the tap return the link's
        // screen.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens started while the main screen was made
        }

        popup.findViewById(R.id.iv_image).performClick();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("psychologicalfg", next.getStringExtra("commonfrg_type")); // the seeded advert's link, zdhealth://scale/index
        // The tap also closes the popup.
        assertFalse(popup.isShowing());
    }

    @Test
    public void aSignedInUsersUnreadMessagesMarkTheMessagesTab() throws Exception {
        SplashActivityTest.signIn(server, "10001"); // the seed holds unread messages for 10001; the badge is hidden until they are counted
        Robolectric.buildActivity(SplashActivity.class).setup(); // the start caches the config that the main screen's socket reads
        // Built from the splash screen's next intent, so the main screen runs signed in, with the
        // config the start cached.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, SplashActivityTest.awaitNextActivity()).setup().get();
        RainTabBottomLayout tabs = main.findViewById(R.id.tab_view);
        View redPoint = null;
        // The badge is found by tab name; if no tab has that name, redPoint stays null and the
        // wait below throws.
        for (RainTabBottomInfo<?> tab : tabs.getInfoList()) {
            if ("消息".equals(tab.getName())) {
                redPoint = tabs.findTab(tab).findViewById(R.id.iv_red_point);
            }
        }
        // Copied into a final variable so the lambda can read it.
        View badge = redPoint;
        HomeRequests.INSTANCE.await(() -> badge.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aNewerVersionOnTheServerIsOfferedOnTheMainScreen() throws Exception {
        // Saved so the finally block can restore the seed for later tests.
        JsonElement seededVersion = server.state.version.get("version");
        // A version above the app's own, so the offer appears.
        server.state.version.addProperty("version", "99.0.0");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

            // A one-element array so the polling lambda can hand the dialog out.
            Dialog[] offer = new Dialog[1];
            HomeRequests.INSTANCE.await(() -> {
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    // The offer is recognised by its tv_new_version view among all shown dialogs.
                    if (dialog.isShowing() && dialog.findViewById(R.id.tv_new_version) != null) {
                        offer[0] = dialog;
                    }
                }
                return offer[0] != null;
            });
            // The dialog shows the version with a v prefix.
            assertEquals("v99.0.0", ((TextView) offer[0].findViewById(R.id.tv_new_version)).getText().toString());

            // Update: the package the offer names is downloaded from the server, stored, and handed to the installer.
            offer[0].findViewById(R.id.btn_ok).performClick();
            // Each poll takes one started activity off the queue and keeps only a VIEW intent, so
            // other starts are passed over.
            Intent[] install = new Intent[1];
            HomeRequests.INSTANCE.await(() -> {
                Intent next = shadowOf(main).getNextStartedActivity();
                if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                    install[0] = next;
                }
                return install[0] != null;
            });
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            // The stored package is read back to check it holds the text the backend served for
            // 99.0.0.
            File apk = new File(main.getExternalFilesDir("apk"), "app.apk");
            assertEquals("package 99.0.0", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        } finally {
            server.state.version.add("version", seededVersion);
        }
    }

    @Test
    public void whenTheServerAsksThisChannelToSignInTheStartOpensTheSignInOverTheMainScreen() throws Exception {
        JsonObject operation = new JsonObject();
        JsonArray channels = new JsonArray();
        channels.add("ceshi"); // the channel a test build reports
        operation.add("openToLogin", channels);
        // openToLogin lists the channels that are sent to the sign-in.
        server.state.config.add("channelOperation", operation);
        UserDefaults.getInstance().setValue("notificationNotice", 1);
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            Intent open = SplashActivityTest.awaitNextActivity();
            // The start passes the sign-in request to the main screen as an extra.
            assertTrue(open.getBooleanExtra("openLogin", false));

            MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();

            // The main screen acts on the extra by starting the sign-in.
            assertEquals(HealthLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Removed so later starts see no channel operation.
            server.state.config.remove("channelOperation");
        }
    }

    @Test
    public void aFirstStartThatOpensTheNotificationSettingsStillOpensTheSignInItWasAskedFor() throws Exception {
        UserDefaults.getInstance().setValue("notificationNotice", 0); // the notification prompt was never answered
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("openLogin", true);
        // Created without setup so notifications can be disabled before onCreate, which is what
        // makes the notification prompt show.
        ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class, open);
        MainActivity main = start.get();
        shadowOf(main.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        // Runs the lifecycle after the notification state is set.
        start.setup();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens started while the main screen was made
        }

        // Taps open on each notification prompt, which starts the settings screen.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof NotificationDialog) dialog.findViewById(R.id.tv_open).performClick();
        }

        // the latest start first: the sign-in, over the settings
        assertEquals(new ComponentName(main, HealthLoginActivity.class), shadowOf(main).getNextStartedActivity().getComponent());
        // The second start is the settings screen, checked by action because it has no component.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    private static List<String> tabsAfterTheStart() throws Exception {
        // the server's config stored, as an earlier start stored it: the start goes on with it whether its own fetch
        // answers within its 500 ms wait or not
        CurrentData.remoteConfig().set(HomeRequests.INSTANCE.send(new ConfigRequest(), msg -> kotlin.Unit.INSTANCE));
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Built from the intent the splash screen started, as the launch would.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, SplashActivityTest.awaitNextActivity()).setup().get();
        List<String> names = new ArrayList<>();
        // Names in the bar's order, so the assertions also check tab order.
        for (RainTabBottomInfo<?> tab : main.<RainTabBottomLayout>findViewById(R.id.tab_view).getInfoList()) {
            names.add(tab.getName());
        }
        return names;
    }
}
