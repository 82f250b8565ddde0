package com.zendemex.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.ixrorel.basic.cache.SystemDefaults;
import com.ixrorel.basic.cache.UserDefaults;
import com.ixrorel.basic.log.Log;
import com.ixrorel.basic.log.impl.SystemLogImpl;
import com.ixrorel.basic.http.net.ConfigConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void startsAgainstTheProductionHostWhenNothingIsStored() {
        assertSame(RuntimeEnvironment.getApplication(), MyApplication.getInstance());
        // the store is process-wide: drop what an earlier test's start left in it, then start again
        SystemDefaults.getInstance().removeAll();
        MyApplication.getInstance().onCreate(true, false);
        assertEquals("https://", ConfigConstant.SCHEME);
        assertEquals(MyApplication.DEFAULT_HOST, ConfigConstant.HOST);
        assertEquals("com.zendemex.health", ConfigConstant.PACKAGE_NAME);
    }

    @Test
    public void aReturningUsersStartRegistersPush() {
        UserDefaults.getInstance().setValue("privateNotice", 1); // agreed at an earlier start
        Log.logProtocol = new SystemLogImpl(); // the app's log to logcat, where the push registration's answer shows
        try {
            MyApplication.getInstance().onCreate(true, false);
        } finally {
            Log.logProtocol = null;
        }
        // the push stand-in answers a failure, as at the first start (SplashActivityTest)
        assertTrue(ShadowLog.getLogsForTag("somao--").stream().anyMatch(log -> log.msg.contains("token U error")));
    }

    @Test
    @Config(application = LoopbackApplication.class)
    public void takesTheServerFromTheStoredSetting() {
        assertEquals("http://", ConfigConstant.SCHEME);
        assertEquals(System.getProperty(LoopbackApplication.HOST_PROPERTY, "127.0.0.1:8080"), ConfigConstant.HOST);
    }
}
