/*
 * Checks that two rows of LocalConfigActivity each open their settings screen, by clicking the row
 * and reading the Intent Robolectric recorded for the next started activity.
 */
package com.zendemex.base.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zendemex.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalConfigActivityTest {

    @Test
    public void theServerRowOpensTheServerSwitchAndTheLogRowTheLogSettings() {
        LocalConfigActivity activity = Robolectric.buildActivity(LocalConfigActivity.class).setup().get();

        activity.findViewById(R.id.item_server_address).performClick();
        // getNextStartedActivity removes the Intent it returns, so the second call below sees only
        // the log row's Intent.
        Intent server = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChangeSeverActivity.class.getName(), server.getComponent().getClassName());

        activity.findViewById(R.id.item_log).performClick();
        Intent log = shadowOf(activity).getNextStartedActivity();
        assertEquals(LogSettingActivity.class.getName(), log.getComponent().getClassName());
    }
}
