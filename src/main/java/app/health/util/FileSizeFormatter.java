package app.health.util;

import java.util.Locale;

/**
 * A byte count as a value and a unit (B, KB, MB, GB), e.g. 3048 -> "2.98" "KB".
 */
public final class FileSizeFormatter {

    public static final class Size {
        public final String value;
        public final String unit;

        Size(String value, String unit) {
            this.value = value;
            this.unit = unit;
        }
    }

    private static final String[] UNITS = {"B", "KB", "MB", "GB"};

    private FileSizeFormatter() {
    }

    public static Size format(long bytes) {
        if (bytes < 1024) {
            return new Size(String.valueOf(bytes), UNITS[0]);
        }
        double size = bytes;
        int unit = 0;
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        return new Size(String.format(Locale.ROOT, "%.2f", size), UNITS[unit]);
    }
}
