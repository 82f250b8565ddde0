/*
 * Lint-checked set of payment status strings. A String marked @PayCodes should hold one of these
 * four values, and the annotation is dropped after compilation.
 */
package app.status.codes;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@StringDef(value = {
        PayCodes.code60701,
        PayCodes.code60702,
        PayCodes.code60703,
        PayCodes.code60704,
})
@Retention(RetentionPolicy.SOURCE)
public @interface PayCodes {
    String code60701 = "60701";
    String code60702 = "60702";
    String code60703 = "60703";
    String code60704 = "60704";
}
