/*
 * Reads JSON booleans leniently and never returns null. JSON null becomes false, a string goes
 * through Boolean.parseBoolean, and a number is true when it is not zero. Writing emits the value
 * as is, with null written as JSON null.
 */
package com.ixrorel.basic.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class BooleanTypeAdapter extends TypeAdapter<Boolean> {

    @Override
    public Boolean read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        switch (token) {
            case NULL:
                in.nextNull();
                return Boolean.FALSE;
            case BOOLEAN:
                return in.nextBoolean();
            case STRING:
                // Only "true" in any letter case gives true, so strings such as "1" or "yes" read
                // as false.
                return Boolean.parseBoolean(in.nextString());
            case NUMBER:
                // nextInt throws NumberFormatException for a fraction such as 1.5 or a number
                // outside int range, so only whole int values reach the comparison.
                return in.nextInt() != 0;
            default:
                // Objects, arrays and any other token end the read with an exception.
                throw new IllegalStateException("Expected BOOLEAN or NUMBER but was " + token);
        }
    }

    @Override
    public void write(JsonWriter out, Boolean value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value);
        }
    }


}
