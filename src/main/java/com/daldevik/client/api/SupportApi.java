/*
 * Retrofit interface with a single GET that fetches the support page content as
 * StaticContentOutput, with no parameters or session headers.
 */
package com.daldevik.client.api;

import com.daldevik.client.model.StaticContentOutput;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface SupportApi {

    @GET("settings/support")
    @Headers({
            "Content-Type:application/json"
    })
    Observable<StaticContentOutput> gETSupportContent();
}
