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

    public synchronized void removeEntry(String pageName) {
        entries.remove(pageName);
    }
}
