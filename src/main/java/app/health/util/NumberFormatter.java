package app.health.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 数字显示：金额与计数。
 */
public class NumberFormatter {

    /**
     * 金额（元）保留两位小数；hasZero 为 false 时去掉末尾的 0（30.00 显示为 30，29.90 显示为 29.9）。
     */
    public static String formatAmount(double amount, boolean hasZero) {
        BigDecimal value = BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP);
        if (hasZero) {
            return value.toPlainString();
        }
        value = value.stripTrailingZeros();
        return value.scale() < 0 ? value.setScale(0).toPlainString() : value.toPlainString();
    }

    /**
     * 一位小数；hasZero 为 false 时去掉末尾的 0（2.50 显示为 2.5，3.0 显示为 3）。
     */
    public static String formatDecimal(double number, boolean hasZero) {
        BigDecimal value = BigDecimal.valueOf(number).setScale(1, RoundingMode.HALF_UP);
        if (hasZero) {
            return value.toPlainString();
        }
        value = value.stripTrailingZeros();
        return value.scale() < 0 ? value.setScale(0).toPlainString() : value.toPlainString();
    }

    /**
     * 价格去掉末尾的 0（29.90 显示为 29.9）。
     */
    public static String formatTrimmed(double amount) {
        return formatAmount(amount, false);
    }

    /**
     * 计数：一万及以上以“万”为单位保留一位小数（12345 显示为 1.2万），其下原样显示。
     */
    public static String formatCount(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        BigDecimal value = BigDecimal.valueOf(count).divide(BigDecimal.valueOf(10000), 1, RoundingMode.DOWN).stripTrailingZeros();
        return value.toPlainString() + "万";
    }
}
