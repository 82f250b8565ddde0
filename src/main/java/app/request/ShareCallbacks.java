/*
 * Offers a static register method that accepts a ContactShareCallback.
 */
package app.request;

public final class ShareCallbacks {
    public static void register(ContactShareHelper.ContactShareCallback callback) {
    }
}
