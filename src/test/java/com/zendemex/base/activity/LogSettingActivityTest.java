/*
 * Checks that picking a log level from the sheet applies it to Config, saves it under log_level in
 * the system_setting preferences, and shows its label on the row.
 */
package com.zendemex.base.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;

import com.ixrorel.basic.log.Config;
import com.zendemex.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LogSettingActivityTest {

    @Test
    public void pickingALevelAppliesItAndKeepsItForTheNextStart() {
        LogSettingActivity activity = Robolectric.buildActivity(LogSettingActivity.class).setup().get();

        activity.findViewById(R.id.channel_tv).performClick();
        AlertDialog sheet = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Item index 3 is expected to yield level 3.
        shadowOf(sheet).clickOnItem(3);
        // Idling lets the choice handler finish before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, Config.getLogLevel());
        // A default of -1 makes a missing save fail instead of matching by chance.
        assertEquals(3, activity.getSharedPreferences("system_setting", Context.MODE_PRIVATE).getInt("log_level", -1));
        assertEquals("警告", activity.logLevelView.subTitleView.getText().toString());
    }
}
