/*
 * Lint-checked set of user status strings. A String marked @UserCodes should hold one of these
 * eight values, and the annotation is dropped after compilation.
 */
package app.status.codes;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@StringDef(value = {
        UserCodes.code110000,
        UserCodes.code110001,
        UserCodes.code110002,
        UserCodes.code110003,
        UserCodes.code110004,
        UserCodes.code110005,
        UserCodes.code60602,
        UserCodes.code60601,
})
@Retention(RetentionPolicy.SOURCE)
public @interface UserCodes {
    String code110000 = "110000";
    String code110001 = "110001";
    String code110002 = "110002";
    String code110003 = "110003";
    String code110004 = "110004";
    String code110005 = "110005";
    // The set mixes six 1100xx codes with two 6060x codes.
    String code60602 = "60602";
    String code60601 = "60601";
}
