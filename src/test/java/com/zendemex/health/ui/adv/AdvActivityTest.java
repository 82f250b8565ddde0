/*
 * Checks the splash advert against a local backend that starts once for the class. A first start
 * with nothing cached goes to the main screen and enqueues the picture download, which
 * EnqueuedWork then runs. A later start then opens AdvActivity with that file and counts down its
 * skip text before moving on. If the advert was shown within the server's interval, the later
 * start goes straight to the main screen. Both tests share aServedAdvertCachedEarlier, which also
 * resets sign-in, the notice flag and permissions.
 */
package com.zendemex.health.ui.adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.ixrorel.basic.cache.UserDefaults;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.health.EnqueuedWork;
import com.zendemex.health.LoopbackApplication;
import com.zendemex.health.MyApplication;
import com.zendemex.health.R;
import com.zendemex.health.ui.MainActivity;
import com.zendemex.health.ui.SplashActivity;
import com.zendemex.health.ui.SplashActivityTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import app.adv.AdvConfig;
import app.http.LoopbackBackend;
import backend.BackendServer;

/** The served picture advert, downloaded by the work an earlier start enqueued, is shown at the start with its skip countdown, then the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoopbackApplication.class, shadows = EnqueuedWork.class)
public class AdvActivityTest {

    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = LoopbackBackend.start();
    }

    @Test
    public void aCachedPictureAdvertCountsDownItsSkipAndGoesOnToTheMainScreen() throws Exception {
        // Leaves the picture downloaded and returns its local file.
        File cached = aServedAdvertCachedEarlier();
        // With no last-shown time stored, the advert counts as never shown and is due.
        UserDefaults.getInstance().remove(AdvConfig.instance.getAdvLastShowTimeKey());

        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent open = SplashActivityTest.awaitNextActivity();
        assertEquals(AdvActivity.class.getName(), open.getComponent().getClassName());
        // The first picture path handed to the advert screen is the cached file, not the remote
        // link.
        assertEquals(cached.getAbsolutePath(), open.getStringArrayListExtra(AdvActivity.ADV_PICTURE_KEY).get(0));

        AdvActivity adv = Robolectric.buildActivity(AdvActivity.class, open).setup().get();
        TextView skip = adv.findViewById(R.id.tv_next);
        ShadowLooper.idleMainLooper();
        // The shown seconds are read first rather than assumed, so only the one-second step is
        // checked.
        int first = Integer.parseInt(skip.getText().toString().replace(" 跳过", ""));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // After one second of looper time the count is one lower, for example 5 becomes 4.
        assertEquals((first - 1) + " 跳过", skip.getText().toString());

        // Four more seconds end the countdown, and the screen moves on to the main screen.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(adv).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAdvertShownLessThanTheServersIntervalAgoIsNotShownAgain() throws Exception {
        aServedAdvertCachedEarlier();
        // Shown 60 s ago, well inside the server's interval, so the splash skips the advert.
        UserDefaults.getInstance().setValue(AdvConfig.instance.getAdvLastShowTimeKey(), System.currentTimeMillis() - 60_000);

        Robolectric.buildActivity(SplashActivity.class).setup();

        assertEquals(MainActivity.class.getName(), SplashActivityTest.awaitNextActivity().getComponent().getClassName());
    }

    /**
     * The seed's picture advert (shown at most every 300 s): an earlier start finds it uncached, goes on to the main screen
     * and enqueues its download, which the system then runs; the downloaded file.
     */
    private static File aServedAdvertCachedEarlier() throws Exception {
        String picture = "http://" + server.host() + "/static/adv1.png";
        // The local path is derived from the picture's link and the advert folder, the same way
        // the app locates its cache.
        File cached = new File(AdvConfig.instance.getLocalPath(RuntimeEnvironment.getApplication(), picture, AdvConfig.instance.getAdvPicDir()));
        // Deleting it first makes the start below find the advert uncached, even when an earlier
        // test already downloaded it.
        cached.delete(); // an earlier test's download
        // Signed out, so the splash goes to the ordinary main screen rather than a role-specific
        // home.
        CurrentData.getDataStore().logout();
        UserDefaults.getInstance().setValue("privateNotice", 1);
        MyApplication.getInstance().initRequest(false); // as the app's start does once the notice was accepted
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SplashActivityTest.PERMISSIONS);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainActivity.class.getName(), SplashActivityTest.awaitNextActivity().getComponent().getClassName());

        // The run must include the advert service; that service performs the download.
        assertTrue(EnqueuedWork.runAll().contains(AdvService.class.getName()));
        // ImageIO returns null for bytes it cannot read as an image, so a non-null result means a
        // real picture was stored.
        assertNotNull(ImageIO.read(cached)); // the served picture, not an error answer
        return cached;
    }
}
