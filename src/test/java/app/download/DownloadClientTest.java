/*
 * Checks that when a download request cannot connect, RequestCallback reports the failure to its
 * DownloadListener with the position it was given. The test finds a free local port and closes it,
 * so nothing is listening there. It then enqueues a request to that port and waits until either
 * callback fires.
 */
package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import app.download.callback.RequestCallback;
import app.download.listener.DownloadListener;
import app.download.request.RequestFactory;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DownloadClientTest {

    @Test
    public void aFailedDownloadReachesTheListenerWithItsPosition() throws Exception {
        int port;
        // Port 0 makes the OS choose a free port. Closing the socket straight away leaves that
        // port with no listener, so the connection fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] outcome = new String[2];
        DownloadListener listener = new DownloadListener() {
            @Override
            public void onSuccess(String msg, int position) {
                outcome[0] = "success " + position;
            }

            @Override
            public void onError(String msg, int position) {
                outcome[1] = "error " + position;
            }
        };

        DownloadClient.enqueue(RequestFactory.buildQueryUrl("http://127.0.0.1:" + port + "/area", null),
                new RequestCallback(activity, listener, 3));
        long deadline = System.currentTimeMillis() + 10000;
        while (outcome[1] == null && outcome[0] == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            // Idling the main looper runs anything posted to it, so the test can see callbacks
            // that are delivered on the main thread.
            ShadowLooper.idleMainLooper();
        }

        assertNull(outcome[0]);
        assertEquals("error 3", outcome[1]);
    }
}
