/*
 * Retrofit interface for searching hashtags, posts and users, and for looking up one user by
 * username. Search terms travel as query parameters, so Retrofit URL-encodes them, and a null term
 * leaves the parameter out entirely.
 */
package com.daldevik.client.api;

import com.daldevik.client.model.HashtagOutput;
import com.daldevik.client.model.PostsPage;
import com.daldevik.client.model.UserFull;
import com.daldevik.client.model.UsersPage;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Search Api
 */
public interface SearchApi {

    @Headers({
            "Content-Type:application/json"
    })
    @GET("hashtags/search")
    Observable<HashtagOutput> gETHashtagsSearch(@Query("key") String key
                                                    );

    @Headers({
            "Content-Type:application/json"
    })
    @GET("posts/search")
    Observable<PostsPage> gETPostsSearch(@Query("key") String key,
                                             @Query("page") Integer page,
                                             @Query("timestamp") String timestamp
                                             );

    /**
     * The tag fills a path segment, which Retrofit percent-encodes, so a tag holding a slash
     * cannot split the path into extra segments.
     */
    @Headers({
            "Content-Type:application/json"
    })
    @GET("posts/hashtagged/{tag}")
    Observable<PostsPage> gETPostsHashtagged(@Path("tag") String tag,
                                                   @Query("page") Integer page,
                                                   @Query("timestamp") String timestamp
                                                   );

    /**
     * Unlike the post search, user search sends no page or timestamp parameters.
     */
    @Headers({
            "Content-Type:application/json"
    })
    @GET("users/search")
    Observable<UsersPage> gETUsersSearch(@Query("username") String username
                                             );

    /**
     * Looks up one user by the username in the path, and sends sid and utoken alongside.
     */
    @Headers({
            "Content-Type:application/json"
    })
    @GET("users/username/{username}")
    Observable<UserFull> gETUsersUsernameUsername(@Path("username") String username,
                                                  @Header("sid") Integer sid,
                                                  @Header("utoken") String uToken
                                                  );
}
