/*
 * Reads a JSON value as a Float and falls back to 0f for null, an empty string or text that does
 * not parse. Numbers and numeric strings are read alike through nextString.
 */
package com.ixrorel.basic.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class FloatTypeAdapter extends TypeAdapter<Float> {

    @Override
    public Float read(JsonReader jsonReader) throws IOException {

        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
            return 0f;
        }

        // A boolean, object or array token makes nextString throw, so those do not reach the
        // fallback.
        String value = jsonReader.nextString();

        if ("".equals(value)) {
            return 0f;
        }

        try {
            return Float.parseFloat(value);
        } catch (Exception e) {
            e.printStackTrace();
            return 0f;
        }
    }

    @Override
    public void write(JsonWriter jsonWriter, Float s) throws IOException {
        jsonWriter.value(s);
    }


}
