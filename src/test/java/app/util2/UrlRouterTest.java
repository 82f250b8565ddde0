package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixrorel.basic.cache.UserDefaults;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.health.LoopbackApplication;
import com.zendemex.health.MyApplication;
import com.zendemex.health.ui.MainActivity;
import com.zendemex.health.ui.SplashActivityTest;
import com.zendemex.health.ui.WebActivity;
import com.zendemex.health.ui.circle.HobbyDetailActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.http.LoopbackBackend;

/** Links go through UrlRouter's route table to their screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoopbackApplication.class)
public class UrlRouterTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // Only started, not kept: no test here reads server state.
        LoopbackBackend.start();
    }

    @Before
    public void noticeAcceptedAndPermissionsAllowed() {
        // Logging out first makes each test begin without a member, whatever an earlier test in
        // the run stored.
        CurrentData.getDataStore().logout();
        UserDefaults.getInstance().setValue("privateNotice", 1);
        MyApplication.getInstance().initRequest(false); // as the app's start does once the notice was accepted
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SplashActivityTest.PERMISSIONS);
    }

    @Test
    public void aTabPathOpensTheMainScreenOnThatTabAndAnUnknownPathOpensAWebPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        UrlRouter.getInstance().openUrl(main, "zdhealth://consult");
        Intent tab = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tab.getComponent().getClassName());
        // The consult path maps to tab index 2, passed in the point extra.
        assertEquals(2, tab.getIntExtra("point", -1));

        UrlRouter.getInstance().openUrl(main, "zdhealth://h5/help?from=app");
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://scheme-host.example/h5/help?from=app", web.getStringExtra("url"));
    }

    @Test
    public void aGroupLinkOpensTheGroupsPageWithItsId() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        UrlRouter.getInstance().openUrl(main, "zdhealth://group/info?groupId=3001");
        Intent group = shadowOf(main).getNextStartedActivity();
        assertEquals(HobbyDetailActivity.class.getName(), group.getComponent().getClassName());
        // The groupId query value arrives as a String extra, not parsed to a number.
        assertEquals("3001", group.getStringExtra("groupId"));
    }

    @Test
    public void aMapOrListComesBackAsStoredAndAMapNeverStoredComesBackEmpty() {
        // Points SpCache at the sp_cache preferences file before any put or get in this test.
        SpCache.init(RuntimeEnvironment.getApplication(), "sp_cache");
        HashMap<String, String> names = new HashMap<>();
        names.put("10001", "Lin");
        SpCache.putMap("names", names);

        // getMap takes the value class so the stored map is read back with String values;
        // assertEquals compares entries.
        assertEquals(names, SpCache.getMap("names", String.class));
        // A key never written comes back as an empty map rather than null.
        assertTrue(SpCache.getMap("never_stored", String.class).isEmpty());
        SpCache.putList("ids", Arrays.asList("10001", "10002"));
        // Writing an empty list over the two stored ids replaces them, so the read below is empty.
        SpCache.putList("ids", new ArrayList<String>());
        assertTrue(SpCache.getList("ids", String.class).isEmpty());
    }
}
