package app.health.core.page;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The pages that are open, keyed by their class name; a page leaves when it is destroyed.
 */
public class PageRegistry {

    private static final PageRegistry INSTANCE = new PageRegistry();

    private final Map<String, Object> entries = new LinkedHashMap<>();

    public static PageRegistry getInstance() {
        return INSTANCE;
    }

    /** Enters a page as open, with the time it opened. */
    public synchronized void add(String pageName) {
        entries.put(pageName, System.currentTimeMillis());
    }

    public synchronized void removeEntry(String pageName) {
        entries.remove(pageName);
    }
}
