/*
 * Lint-checked set of three task status strings that a String marked @TaskCodes should hold. The
 * annotation is kept in source only.
 */
package app.status.codes;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@StringDef(value = {
        TaskCodes.code60005,
        TaskCodes.code60006,
        TaskCodes.code60007,
})
@Retention(RetentionPolicy.SOURCE)
public @interface TaskCodes {
    String code60005 = "60005";
    String code60006 = "60006";
    String code60007 = "60007";
}
