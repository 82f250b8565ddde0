package app.core.base.net;

/**
 * 网络信号: the signal level that MainActivity.onNetSignalChange logs.
 */
public class NetWorkSignal {

    private final int signal;

    public NetWorkSignal(int signal) {
        this.signal = signal;
    }

    public int getSignal() {
        return signal;
    }
}
