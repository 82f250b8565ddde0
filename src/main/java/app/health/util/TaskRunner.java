package app.health.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread, where the call screens' timer callbacks touch their views.
 */
public class TaskRunner {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Runs at once when already on the main thread, else as soon as the main thread is free. */
    public static void execute(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    /** Always queued behind what the main thread is doing now. */
    public static void post(Runnable task) {
        MAIN.post(task);
    }
}
