/*
 * Splits a byte count into a two-decimal value and a unit by dividing it by 1024 until it falls
 * below 1024 or reaches GB.
 */
package com.zendemex.base.util;

import java.util.Locale;

/**
 * A byte count as a value and its unit (B, KB, MB, GB): 3048 gives "2.98" and "KB".
 */
public final class Formatter {

    public static final class BytesResult {
        public final String value;
        public final String units;

        BytesResult(String value, String units) {
            this.value = value;
            this.units = units;
        }
    }

    private static final String[] UNITS = {"B", "KB", "MB", "GB"};

    private Formatter() {
    }

    public static BytesResult formatFileSize(long bytes) {
        if (bytes < 1024) {
            // Negative counts show as "0" B.
            return new BytesResult(String.valueOf(Math.max(0, bytes)), UNITS[0]);
        }
        double size = bytes;
        int unit = 0;
        // The unit stops at GB: 2^41 bytes gives "2048.00" and "GB".
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        // Locale.ROOT keeps the dot as the decimal separator whatever the device's locale.
        return new BytesResult(String.format(Locale.ROOT, "%.2f", size), UNITS[unit]);
    }
}
