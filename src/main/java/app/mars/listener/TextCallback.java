/*
 * Callback with one method, onText, that receives a single string.
 */
package app.mars.listener;

public interface TextCallback {
    void onText(String text);
}
