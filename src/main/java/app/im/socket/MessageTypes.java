/*
 * Source-only annotation holding two string message type constants, discarded at compile time.
 */
package app.im.socket;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface MessageTypes {
    String TYPE_FIRST = "0x01";
    String TYPE_SECOND = "0x02";
}
