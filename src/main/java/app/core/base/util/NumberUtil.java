package app.core.base.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Numbers as the screens show them: scores, ids and counts.
 */
public final class NumberUtil {

    private NumberUtil() {
    }

    /**
     * The value to one decimal place, rounded half up (4.96 gives "5.0"); with keepZero false a
     * trailing ".0" is dropped ("5").
     */
    public static String format(double value, boolean keepZero) {
        BigDecimal rounded = BigDecimal.valueOf(value).setScale(1, RoundingMode.HALF_UP);
        return keepZero ? rounded.toPlainString() : stripZeros(rounded);
    }

    /** A number or numeric text without its trailing zeros: "12.0" and 12.0 give "12"; "" for null. */
    public static String truncateZero(Object value) {
        if (value == null) {
            return "";
        }
        try {
            return stripZeros(new BigDecimal(value.toString().trim()));
        } catch (NumberFormatException e) {
            return value.toString();
        }
    }

    /** A count, in 万 (ten thousands) with one decimal from 10000 on: 12345 gives "1.2万". */
    public static String formatCount(int count) {
        return formatCount((long) count);
    }

    public static String formatCount(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        return stripZeros(BigDecimal.valueOf(count).divide(BigDecimal.valueOf(10000), 1, RoundingMode.DOWN)) + "万";
    }

    private static String stripZeros(BigDecimal value) {
        return value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
    }
}
