/*
 * Receives a request's result text or error text, together with its position.
 */
package app.download.listener;

public interface DownloadListener {

    void onSuccess(String msg, int position);

    void onError(String msg, int position);

}
