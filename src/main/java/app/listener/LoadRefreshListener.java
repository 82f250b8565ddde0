/*
 * Two callbacks: one to load more content, one to refresh it.
 */
package app.listener;

public interface LoadRefreshListener {

    void onLoadMore();

    void onRefresh();
}
