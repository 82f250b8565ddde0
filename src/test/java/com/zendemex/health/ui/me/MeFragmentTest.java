package com.zendemex.health.ui.me;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixrorel.basic.cache.UserDefaults;
import com.zendemex.health.LoopbackApplication;
import com.zendemex.health.MyApplication;
import com.zendemex.health.R;
import com.zendemex.health.health_ui.tab.bottom.RainTabBottomInfo;
import com.zendemex.health.health_ui.tab.bottom.RainTabBottomLayout;
import com.zendemex.health.ui.MainActivity;
import com.zendemex.health.ui.SplashActivityTest;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import androidx.appcompat.app.AlertDialog;

import app.http.LoopbackBackend;
import backend.BackendServer;

/**
 * F6: six taps on the Me tab's hidden spot ask for the time-based code that guards the local settings (LocalConfigActivityTest
 * goes on from there). The code's check is not run here: the first commit's secret "YOUR_OTP_SECRET" is no Base32, so
 * TimeBasedOtp has no MAC and any code entered ends in a NullPointerException; the check stays as it is.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoopbackApplication.class)
public class MeFragmentTest {

    private static BackendServer server;
    private MainActivity main;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = LoopbackBackend.start();
    }

    @Before
    public void openTheMeTab() {
        SplashActivityTest.signIn(server, "10001");
        UserDefaults.getInstance().setValue("privateNotice", 1);
        MyApplication.getInstance().initRequest(false); // as the app's start does once the notice was accepted
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RainTabBottomLayout tabs = main.findViewById(R.id.tab_view);
        for (RainTabBottomInfo<?> tab : tabs.getInfoList()) {
            if ("我的".equals(tab.getName())) {
                tabs.findTab(tab).performClick();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void onlyTheSixthTapOnTheHiddenSpotAsksForTheDynamicCodeAndCancellingOpensNothing() {
        View spot = main.findViewById(R.id.view_debug);
        Dialog before = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 5; i++) {
            spot.performClick();
        }
        assertSame(before, ShadowDialog.getLatestDialog());

        spot.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(editText(dialog.getWindow().getDecorView()));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
