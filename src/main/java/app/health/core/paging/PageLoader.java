package app.health.core.paging;

/**
 * Holds the cursor that a paged list sends to load its next page.
 */
public interface PageLoader<T> {

    String getCursor();
}
