package com.zendemex.base.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Prices as the screens show them.
 */
public final class DecimalFormatUtil {

    private DecimalFormatUtil() {
    }

    /** The amount with two decimals, rounded half up: 9.9 gives "9.90"; "0.00" for null. */
    public static String getDoubleBitDecimalData(Double value) {
        double amount = value == null ? 0 : value;
        return BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
