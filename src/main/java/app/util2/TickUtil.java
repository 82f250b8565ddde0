package app.util2;

public final class TickUtil {

    /**
     * 取消倒计时
     */
    public static void unregisterTick(CountdownTimer.TickListener tickListener) {
    }
}
