/*
 * Holds one process-wide ImSocketClient in a lazily created singleton; the first non-null client
 * passed to setClient stays for good, and getClient returns null until then.
 */
package app.im.socket;

public class SocketClientHolder {
    public volatile static SocketClientHolder instance;
    public ImSocketClient client;

    public static SocketClientHolder getInstance(){
        if (instance == null){
            // The volatile field lets the unlocked check see a fully built holder, and the second
            // check stops two threads creating two.
            synchronized (SocketClientHolder.class){
                if (instance == null){
                    instance = new SocketClientHolder();
                }
            }
        }
        return instance;
    }

    public void setClient(ImSocketClient client){
        if (this.client == null){
            this.client = client;
        }
    }

    public ImSocketClient getClient(){
        return client;
    }

}
