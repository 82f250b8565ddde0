/*
 * Keeps a singleton holding the OkHttp Request used to open the IM socket; every getInstance call
 * after the first rebuilds that Request from the url it is given and sets the static reused flag.
 */
package app.im.socket;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class SocketRequestHolder {

    public Request request;

    public volatile static SocketRequestHolder instance;

    /**
     * False until a second getInstance call, and never set back to false here.
     */
    public static boolean reused = false;

    public SocketRequestHolder(String url, ImSocketClient client){
        buildRequest(url, client);
    }

    public static SocketRequestHolder getInstance(String url, ImSocketClient client){
        // The url and client from the first call build the only instance; later calls rebuild its
        // request from the url they pass.
        if (instance == null){
            synchronized (SocketRequestHolder.class){
                if (instance == null){
                    instance = new SocketRequestHolder(url,client);
                }else{
                    // Another thread built the instance while this one waited for the lock, so
                    // this call counts as a reuse.
                    instance.buildRequest(url, client);
                    reused = true;
                }
            }
        }else {
            instance.buildRequest(url, client);
            reused = true;
        }
        return instance;
    }

    public Request getRequest(){
        return request;
    }

    private void buildRequest(String url, ImSocketClient client){
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(50, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .pingInterval(5,TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .build();
        // A plain GET to url; Request.Builder.url accepts ws and wss schemes and throws
        // IllegalArgumentException for a url it cannot parse.
        request = new Request.Builder().get().url(url).build();
    }

}
