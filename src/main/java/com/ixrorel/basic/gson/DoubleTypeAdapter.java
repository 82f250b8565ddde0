/*
 * Reads a JSON value as a Double and falls back to 0.0 for null, an empty string or text that does
 * not parse. Numbers and numeric strings are read alike through nextString.
 */
package com.ixrorel.basic.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class DoubleTypeAdapter extends TypeAdapter<Double> {

    @Override
    public Double read(JsonReader jsonReader) throws IOException {

        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
            return 0.0;
        }

        // Works for both NUMBER and STRING tokens, so 2.5 and "2.5" both give 2.5. A boolean,
        // object or array token makes nextString throw instead.
        String value = jsonReader.nextString();

        if ("".equals(value)) {
            return 0.0;
        }

        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            e.printStackTrace();
            return 0.0;
        }
    }

    @Override
    public void write(JsonWriter jsonWriter, Double s) throws IOException {
        jsonWriter.value(s);
    }


}
