/*
 * Lint-checked set of auth status strings. A String marked @AuthCodes should hold one of these
 * four values, and the annotation is dropped after compilation.
 */
package app.status.codes;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@StringDef(value = {
        AuthCodes.code20011,
        AuthCodes.code20012,
        AuthCodes.code20013,
        AuthCodes.code20014
})
@Retention(RetentionPolicy.SOURCE)
public @interface AuthCodes {
    String code20011 = "20011";
    String code20012 = "20012";
    String code20013 = "20013";
    String code20014 = "20014";
}
