package com.daldevik.client;

import com.google.gson.Gson;

import retrofit2.Converter;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Converts request and response bodies with the client's Gson (its DateTime and LocalDate
 * adapters); Retrofit's Gson converter does the work.
 */
public class GsonCustomConverterFactory {

    public static Converter.Factory create(Gson gson) {
        return GsonConverterFactory.create(gson);
    }
}
