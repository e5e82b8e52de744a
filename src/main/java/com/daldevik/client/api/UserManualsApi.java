/*
 * Retrofit interface for user manuals: a paged list and a fetch of one manual by id, both sent
 * without session headers.
 */
package com.daldevik.client.api;

import com.daldevik.client.model.UserManualOutput;
import com.daldevik.client.model.UserManualsPage;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface UserManualsApi {

    @GET("user_manuals")
    @Headers({
            "Content-Type:application/json"
    })
    Observable<UserManualsPage> gETUserManuals(@Query("page") Integer page,
                                                      @Query("timestamp") String timestamp
                                                      );

    /**
     * The String id fills the path as given; a null id makes Retrofit throw before any request is
     * made.
     */
    @GET("user_manuals/{id}")
    @Headers({
            "Content-Type:application/json"
    })
    Observable<UserManualOutput> gETUserManualsId(@Path("id") String id
                                                            );
}
