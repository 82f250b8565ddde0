package app.health.util;

/**
 * Counts as the Me tab shows them: below 10000 as they are, from 10000 in units of 万 with one
 * decimal (12345 -> "1.2万").
 */
public final class CountFormatter {

    private CountFormatter() {
    }

    public static String format(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        return String.format(java.util.Locale.ROOT, "%.1f万", count / 10000.0);
    }
}
