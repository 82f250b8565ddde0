/*
 * Reads a JSON value as a Long and falls back to 0 for null, an empty string or unparseable text.
 * Exponent notation is converted through BigDecimal. Otherwise a value carrying ".0" is cut at
 * that point before Long.parseLong.
 */
package com.ixrorel.basic.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class LongTypeAdapter extends TypeAdapter<Long> {

    @Override
    public Long read(JsonReader in) throws IOException {

        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return 0L;
        }

        String value = in.nextString();

        if ("".equals(value)) {
            return 0L;
        }

        // A number that went through a double (a parsed map read again) comes as "1.7E12".
        if (value.contains("E")) {
            // BigDecimal takes "1.7E12" exactly, and longValue gives 1700000000000, dropping any
            // fraction. Only an upper-case E takes this branch.
            try {
                return new java.math.BigDecimal(value).longValue();
            } catch (NumberFormatException e) {
                return 0L;
            }
        }

        // This runs after the exponent check, because "1.0E12" would otherwise be cut to "1". For
        // example, "1700000000000.0" becomes "1700000000000".
        if (value != null && value.contains(".0")) {
            value = value.substring(0, value.indexOf(".0"));
        }

        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            // Text that still does not parse, such as "12.5" or a value beyond long range, prints
            // the stack trace and yields 0.
            e.printStackTrace();
            return 0L;
        }
    }

    @Override
    public void write(JsonWriter jsonWriter, Long value) throws IOException {
        jsonWriter.value(value);
    }


}
