/*
 * Source-retained annotation, dropped at compile time, whose constants mark unknown, idle and
 * active states.
 */
package app.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface StatusFlag {

    int STATE_UNKNOWN = -1;
    int STATE_IDLE = 0;
    int STATE_ACTIVE = 1;
}
