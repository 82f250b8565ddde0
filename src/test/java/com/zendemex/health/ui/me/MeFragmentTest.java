package com.zendemex.health.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zendemex.base.activity.LocalConfigActivity;
import com.zendemex.health.LoopbackApplication;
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
import app.otp.ClockCorrection;
import app.otp.TimeBasedOtp;
import app.otp.TimeStep;
import backend.BackendServer;

/** F6: six taps on the Me tab's hidden spot ask for the time-based code; only the right code opens the local settings. */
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
    public void theCurrentCodeOpensTheLocalSettings() {
        // the code of the current 30-second step, computed here as the app checks it
        String code = new TimeBasedOtp(new ClockCorrection(main), new TimeStep(30L), "YOUR_OTP_SECRET").generateNow();

        enterAfterSixTaps(code);

        assertEquals(LocalConfigActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongCodeOpensNothing() {
        enterAfterSixTaps("000000".equals(new TimeBasedOtp(new ClockCorrection(main), new TimeStep(30L), "YOUR_OTP_SECRET").generateNow()) ? "111111" : "000000");

        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private void enterAfterSixTaps(String code) {
        View spot = main.findViewById(R.id.view_debug);
        for (int i = 0; i < 5; i++) {
            spot.performClick();
        }
        assertNull(ShadowDialog.getLatestDialog());
        spot.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(dialog.getWindow().getDecorView()).setText(code);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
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
