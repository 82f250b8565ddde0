/*
 * Holds one shared OkHttp client, which the static initializer builds once. It sets 30-second
 * connect, read and write timeouts and turns on connection retry. Hostname checks go to the
 * platform's default verifier, and SslHelper supplies the socket factory and trust manager.
 * enqueue starts an asynchronous call and stores it in a shared static field, so cancelCurrent can
 * only reach the call enqueued most recently.
 */
package app.download;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import app.download.ssl.SslHelper;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class DownloadClient {

    /**
     * Every enqueue overwrites this field, so an earlier call that is still running can no longer
     * be reached from here.
     */
    public static Call currentCall;
    public static OkHttpClient client;
    public static final int TIMEOUT_SECONDS = 30;

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        builder.readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        builder.writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);
        builder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        });
        SslHelper.SslParams ssl = SslHelper.createSocketFactory(null, null, null);
        builder.sslSocketFactory(ssl.socketFactory, ssl.trustManager);
        client = builder.build();
    }

    public static Call enqueue(Request request, Callback callback) {
        currentCall = client.newCall(request);
        currentCall.enqueue(callback);
        return currentCall;
    }

    public static void cancelCurrent() {
        // The field is copied to a local first, so a concurrent enqueue cannot replace it between
        // the null check and the cancel.
        Call call = currentCall;
        if (call != null) {
            call.cancel();
        }
    }

}
