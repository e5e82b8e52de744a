/*
 * Converts Joda LocalDate values to and from plain yyyy-MM-dd JSON strings, and maps JSON null to
 * null both ways; ApiClient registers it with Gson.
 */
package com.daldevik.client;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

class LocalDateTypeAdapter extends TypeAdapter<LocalDate> {

    /**
     * One formatter both prints and parses, so on read a value that carries a time part fails with
     * IllegalArgumentException.
     */
    private final DateTimeFormatter formatter = ISODateTimeFormat.date();

    @Override
    public void write(JsonWriter out, LocalDate value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(formatter.print(value));
        }
    }

    @Override
    public LocalDate read(JsonReader in) throws IOException {
        switch (in.peek()) {
            case NULL:
                in.nextNull();
                return null;
            default:
                String value = in.nextString();
                return formatter.parseLocalDate(value);
        }
    }
}
