package lib.app.base.task;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

/**
 * The requests still running, grouped by the page that started them; a page cancels its own when
 * it is destroyed.
 */
public class TaskManager {

    private static final TaskManager INSTANCE = new TaskManager();

    private final Map<String, CompositeDisposable> tasks = new HashMap<>();

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    public synchronized void cancel(String tag) {
        CompositeDisposable disposables = tasks.remove(tag);
        if (disposables != null) {
            disposables.dispose();
        }
    }
}
