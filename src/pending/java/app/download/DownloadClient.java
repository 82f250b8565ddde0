package app.download;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import app.download.ssl.SslHelper;
import l.f0;
import l.h0;
import l.j_2;
import l.k_2;

/**
 * All requests share this one client, configured once when the class loads. The same 30-second
 * value is passed to three builder settings.
 */
public class DownloadClient {

    /**
     * Only the most recently enqueued call is kept, so cancelCurrent reaches that call alone.
     */
    public static j_2 currentCall;
    public static f0 client;
    public static final int TIMEOUT_SECONDS = 30;

    static {
        f0.b builder = new f0.b();
        builder.b(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        builder.d(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        builder.e(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        builder.a(true);
        // Host names are checked by the platform's default HTTPS hostname verifier.
        builder.a(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        });
        builder.a(SslHelper.createSocketFactory(null, null, null));
        client = builder.a();
    }

    public static j_2 enqueue(h0 request, k_2 callback) {
        currentCall = client.a(request);
        currentCall.a(callback);
        return currentCall;
    }

    public static void cancelCurrent() {
        // Read once, so a concurrent enqueue cannot swap the call between the null check and
        // cancel.
        j_2 call = currentCall;
        if (call != null) {
            call.cancel();
        }
    }

}
