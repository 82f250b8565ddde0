/*
 * Single no-argument action that RtcManager runs after each stats report.
 */
package app.video.agora;

public interface RtcCallback {

    void run();
}
