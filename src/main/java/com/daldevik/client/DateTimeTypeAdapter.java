/*
 * Converts Joda DateTime values to and from ISO 8601 JSON strings, and passes JSON null through as
 * null in both directions; ApiClient registers it with Gson.
 */
package com.daldevik.client;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

class DateTimeTypeAdapter extends TypeAdapter<DateTime> {

    /**
     * Accepts a date alone or a date with a time and an optional offset. Any other text makes
     * parseDateTime throw IllegalArgumentException, which propagates out of Gson.
     */
    private final DateTimeFormatter parseFormatter = ISODateTimeFormat.dateOptionalTimeParser();
    private final DateTimeFormatter printFormatter = ISODateTimeFormat.dateTime();

    @Override
    public void write(JsonWriter out, DateTime value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(printFormatter.print(value));
        }
    }

    @Override
    public DateTime read(JsonReader in) throws IOException {
        switch (in.peek()) {
            case NULL:
                in.nextNull();
                return null;
            default:
                String value = in.nextString();
                return parseFormatter.parseDateTime(value);
        }
    }
}
