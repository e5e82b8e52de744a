/*
 * Retrofit builds this into an HTTP client for user profiles: who follows whom, posts by or
 * tagging a user, preferences, profile and interest changes, linking a Facebook login and the
 * country list. Each call is deferred until an RxJava subscriber arrives. Where the signed-in user
 * matters, the session id and user token go in the sid and utoken headers, and user ids always go
 * in the path as strings. Paged lists share the page and timestamp query parameters and return
 * UsersPage or PostsPage.
 */
package com.daldevik.client.api;

import com.daldevik.client.model.Category;
import com.daldevik.client.model.Country;
import com.daldevik.client.model.InterestsInput;
import com.daldevik.client.model.PostsPage;
import com.daldevik.client.model.SocialLoginInput;
import com.daldevik.client.model.UserFull;
import com.daldevik.client.model.UserPreferencesInput;
import com.daldevik.client.model.UserPreferencesOutput;
import com.daldevik.client.model.UserProfileInput;
import com.daldevik.client.model.UsersPage;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Profile Api
 */
public interface ProfileApi {

    /**
     * Pages through the followers of user id; Retrofit skips null query values, so a null page or
     * timestamp is left out of the query string.
     */
    @Headers({
            "Content-Type:application/json"
    })
    @GET("users/{id}/followers")
    Observable<UsersPage> gETUsersIdFollowers(@Path("id") String id,
                                           @Query("page") Integer page,
                                           @Query("timestamp") String timestamp
                                           );

    @Headers({
            "Content-Type:application/json"
    })
    @GET("users/{id}/followings")
    Observable<UsersPage> gETUsersIdFollowings(@Path("id") String id,
                                            @Query("page") Integer page,
                                            @Query("timestamp") String timestamp
                                            );

    /**
     * Unlike the tagged-posts call below, this one also sends the sid and utoken headers along
     * with the paging parameters.
     */
    @Headers({
            "Content-Type:application/json"
    })
    @GET("users/{id}/posts")
    Observable<PostsPage> gETUsersIdPosts(@Path("id") String id,
                                              @Header("sid") Integer sid,
                                              @Header("utoken") String uToken,
                                              @Query("page") Integer page,
                                              @Query("timestamp") String timestamp
                                              );

    @Headers({
            "Content-Type:application/json"
    })
    @GET("users/{id}/tagged_posts")
    Observable<PostsPage> gETUsersIdTaggedPosts(@Path("id") String id,
                                                    @Query("page") Integer page,
                                                    @Query("timestamp") String timestamp
                                                    );

    /**
     * Reads preferences with no user id in the path; only the sid and utoken headers identify the
     * user.
     */
    @Headers({
            "Content-Type:application/json"
    })
    @GET("users/preferences")
    Observable<UserPreferencesOutput> gETUserPreferences(@Header("sid") Integer sid,
                                                                @Header("utoken") String uToken
                                                                );

    /**
     * Sends body as JSON to the same path the preferences GET reads, and returns a
     * UserPreferencesOutput in the same form as that GET.
     */
    @Headers({
            "Content-Type:application/json"
    })
    @PUT("users/preferences")
    Observable<UserPreferencesOutput> pUTUpdatePreferences(@Header("sid") Integer sid,
                                                                   @Header("utoken") String uToken,
                                                                   @Body UserPreferencesInput body
                                                                   );

    /**
     * Takes no parameters and no session headers; the response is a bare JSON array mapped to a
     * list of Country.
     */
    @Headers({
            "Content-Type:application/json"
    })
    @GET("countries")
    Observable<List<Country>> gETCountries();

    @Headers({
            "Content-Type:application/json"
    })
    @GET("users/{id}")
    Observable<UserFull> gETUsersId(@Path("id") String id, @Header("sid") Integer sid,
                                        @Header("utoken") String uToken
                                        );

    /**
     * Follow and unfollow are both PUT requests with no body, and each returns the target user as
     * UserFull rather than an empty response.
     */
    @Headers({
            "Content-Type:application/json"
    })
    @PUT("users/{id}/follow")
    Observable<UserFull> pUTUsersIdFollow(@Path("id") String id, @Header("sid") Integer sid,
                                           @Header("utoken") String uToken
                                           );

    @Headers({
            "Content-Type:application/json"
    })
    @PUT("users/{id}/unfollow")
    Observable<UserFull> pUTUsersIdUnfollow(@Path("id") String id, @Header("sid") Integer sid,
                                             @Header("utoken") String uToken
                                             );

    /**
     * Updates the profile of user id from body; a null id fails when Retrofit builds the request,
     * before anything is sent.
     */
    @Headers({
            "Content-Type:application/json"
    })
    @PUT("users/{id}")
    Observable<UserFull> pUTUsersId(@Path("id") String id, @Header("sid") Integer sid,
                                           @Header("utoken") String uToken,
                                           @Body UserProfileInput body
                                           );

    /**
     * Links a Facebook login to an account using the data in body; the account comes from sid and
     * utoken, not from a path id.
     */
    @Headers({
            "Content-Type:application/json"
    })
    @PUT("users/connect_facebook")
    Observable<UserFull> pUTConnectFacebook(@Header("sid") Integer sid,
                                                @Header("utoken") String uToken,
                                                @Body SocialLoginInput body
                                                );

    /**
     * Sends the interests in body for user id and returns a list of Category.
     */
    @Headers({
            "Content-Type:application/json"
    })
    @PUT("users/{id}/interests")
    Observable<List<Category>> pUTUserIdInterests(@Path("id") String id, @Header("sid") Integer sid,
                                                          @Header("utoken") String uToken,
                                                          @Body InterestsInput body
                                                          );
}
