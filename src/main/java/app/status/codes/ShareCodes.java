/*
 * Lint-checked set of share status strings. A String marked @ShareCodes should hold one of these
 * four values, and the annotation is dropped after compilation.
 */
package app.status.codes;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@StringDef(value = {
        ShareCodes.code72001,
        ShareCodes.code72002,
        ShareCodes.code72003,
        ShareCodes.code72004,
})
@Retention(RetentionPolicy.SOURCE)
public @interface ShareCodes {
    String code72001 = "72001";
    String code72002 = "72002";
    String code72003 = "72003";
    String code72004 = "72004";
}
