/*
 * Checks that choosing a server in ChangeSeverActivity writes its host and scheme into
 * SystemDefaults. The list is measured and laid out by hand at 1080 by 1920 so its rows exist as
 * children. Row 1 is clicked, and the main looper is idled before the stored values are read.
 */
package com.zendemex.base.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.cache.SystemDefaults;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChangeSeverActivityTest {

    @Test
    public void clickingTheDebugServerStoresItsHostAndPlainHttp() {
        ChangeSeverActivity activity = Robolectric.buildActivity(ChangeSeverActivity.class).setup().get();
        RecyclerView list = activity.findViewById(android.R.id.list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // Without this layout, getChildAt(1) would be null.
        list.layout(0, 0, 1080, 1920);

        // Row 1 is the "debug" server; the restart it schedules 500 ms later is never reached.
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("test.api.service.example", SystemDefaults.getInstance().getValue("app_info_server_host", ""));
        // The scheme is stored with its separator, so scheme followed by host forms the base URL.
        assertEquals("http://", SystemDefaults.getInstance().getValue("app_info_server_scheme", ""));
    }
}
