package app.im.socket;

import java.util.concurrent.TimeUnit;

import l.f0;
import l.h0;

public class SocketRequestHolder {

    public h0 request;

    public volatile static SocketRequestHolder instance;

    public static boolean reused = false;

    public SocketRequestHolder(String url, ImSocketClient client){
        buildRequest(url, client);
    }

    public static SocketRequestHolder getInstance(String url, ImSocketClient client){
        // The url and client from the first call build the only instance; arguments on later calls
        // are ignored.
        if (instance == null){
            synchronized (SocketRequestHolder.class){
                if (instance == null){
                    instance = new SocketRequestHolder(url,client);
                }else{
                    // Set true whenever an existing instance is returned instead of a new one
                    // being built.
                    reused = true;
                }
            }
        }else {
            reused = true;
        }
        return instance;
    }

    public h0 getRequest(){
        return request;
    }

    private void buildRequest(String url, ImSocketClient client){
        f0 okHttpClient = new f0.b()
                .b(50, TimeUnit.SECONDS)
                .d(30, TimeUnit.SECONDS)
                .e(30, TimeUnit.SECONDS)
                .c(5,TimeUnit.SECONDS)
                .c(false)
                .a();
        request = new h0.a().c().b(url).a();
    }

}
