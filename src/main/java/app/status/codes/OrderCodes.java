/*
 * Lint-checked set of order status strings. A String marked @OrderCodes should hold one of the
 * listed values, and the annotation is dropped after compilation.
 */
package app.status.codes;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@StringDef(value = {
        OrderCodes.code70000,
        OrderCodes.code70001,
        OrderCodes.code70002,
        OrderCodes.code70003,
        OrderCodes.code70005,
        OrderCodes.code70001Alt,
        OrderCodes.code70007,
        OrderCodes.code70008,
        OrderCodes.code70009,
        OrderCodes.code70004,
        OrderCodes.code70006,
        OrderCodes.code70010,
        OrderCodes.code70011,
})
@Retention(RetentionPolicy.SOURCE)
public @interface OrderCodes {
    String code70000 = "70000";
    String code70001 = "70001";
    String code70002 = "70002";
    String code70003 = "70003";
    String code70005 = "70005";
    // Holds the same string as code70001, so the thirteen names give only twelve distinct allowed
    // values.
    String code70001Alt = "70001";
    String code70007 = "70007";
    String code70008 = "70008";
    String code70009 = "70009";
    String code70004 = "70004";
    String code70006 = "70006";
    String code70010 = "70010";
    String code70011 = "70011";
}
