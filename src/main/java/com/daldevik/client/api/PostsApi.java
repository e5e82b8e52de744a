/*
 * Retrofit turns this interface into an HTTP client for posts and the categories they are filed
 * under. Each method names a path relative to the base URL of the Retrofit instance that creates
 * it. Each returns an RxJava Observable or Completable, so the request runs only once a caller
 * subscribes. Calls made for a signed-in user send the session id in the sid header and the user
 * token in utoken. Listing endpoints move through results with the page and timestamp query
 * parameters.
 */
package com.daldevik.client.api;

import com.daldevik.client.model.Category;
import com.daldevik.client.model.PostInput;
import com.daldevik.client.model.PostOutput;
import com.daldevik.client.model.PostTranslation;
import com.daldevik.client.model.PostsPage;
import com.daldevik.client.model.ReportPostInput;
import com.daldevik.client.model.SuccessMessage;
import com.daldevik.client.model.UsersPage;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Posts Api
 */
public interface PostsApi {

    /**
     * Lists posts, optionally narrowed to one category. Retrofit leaves out any query parameter or
     * header whose value is null, so a null categoryId sends no category_id and a null page sends
     * no page parameter.
     */
    @Headers({
            "Content-Type:application/json"
    })
    @GET("posts")
    Observable<PostsPage> lISTPosts(@Query("category_id") String categoryId,
                                            @Header("sid") Integer sid,
                                            @Header("utoken") String uToken,
                                            @Query("page") Integer page,
                                            @Query("timestamp") String timestamp
                                            );

    /**
     * Creates a post: Gson serializes body into the JSON request body, and the server's copy comes
     * back as PostOutput.
     */
    @Headers({
            "Content-Type:application/json"
    })
    @POST("posts")
    Observable<PostOutput> pOSTPost(@Header("sid") Integer sid,
                                             @Header("utoken") String uToken,
                                             @Body PostInput body
                                             );

    /**
     * Replaces post id with the contents of body; a null id makes Retrofit throw while building
     * the request, because a path segment must have a value.
     */
    @PUT("posts/{id}")
    Observable<PostOutput> uPdatePost(@Path("id") String id,
                                             @Header("sid") Integer sid,
                                             @Header("utoken") String uToken,
                                             @Body PostInput body
                                             );

    /**
     * Deletes post id; as a Completable it carries no response body, so the subscriber learns only
     * of success or an error.
     */
    @Headers({
            "Content-Type:application/json"
    })
    @DELETE("posts/{id}")
    Completable dELETEPost(@Path("id") String id,
                                             @Header("sid") Integer sid,
                                             @Header("utoken") String uToken
                                             );

    /**
     * Fetches one post; the Integer id is turned into its string form for the path, so 42 requests
     * posts/42.
     */
    @Headers({
            "Content-Type:application/json"
    })
    @GET("posts/{id}")
    Observable<PostOutput> gETPost(@Path("id") Integer id,
                                          @Header("sid") Integer sid,
                                          @Header("utoken") String uToken
                                          );

    /**
     * Fetches a translation of the post into the language given in language_code, with no sid or
     * utoken header; the primitive int id cannot be null, so the path is always filled.
     */
    @Headers({
            "Content-Type:application/json"
    })
    @GET("posts/{id}/translate")
    Observable<PostTranslation> gETPostsIdTranslate(@Path("id") int postId,
                                                          @Query("language_code") String language
                                                          );

    @Headers({
            "Content-Type:application/json"
    })
    @GET("categories")
    Observable<List<Category>> gETCategories(@Header("sid") Integer sid,
                                                    @Header("utoken") String uToken
                                                    );

    /**
     * Pages through the users who marked post id valid; the invalid counterpart below takes the
     * same three parameters.
     */
    @Headers({
            "Content-Type:application/json"
    })
    @GET("posts/{id}/valid_marks")
    Observable<UsersPage> gETUsersForMarkValid(@Path("id") String id,
                                                      @Query("page") Integer page,
                                                      @Query("timestamp") String timestamp
                                                      );

    @Headers({
            "Content-Type:application/json"
    })
    @GET("posts/{id}/invalid_marks")
    Observable<UsersPage> gETUsersForMarkInValid(@Path("id") String id,
                                                        @Query("page") Integer page,
                                                        @Query("timestamp") String timestamp
                                                        );

    /**
     * Reports post id with the data in body and returns the server's SuccessMessage.
     */
    @Headers({
            "Content-Type:application/json"
    })
    @POST("posts/{id}/report")
    Observable<SuccessMessage> pOSTPostsIdReport(@Path("id") String id,
                                                 @Header("sid") Integer sid,
                                                 @Header("utoken") String uToken,
                                                 @Body ReportPostInput body
                                                 );

    /**
     * Marks post id valid using the caller's sid and utoken, with no request body, and returns the
     * post as PostOutput so a caller can redraw it from the response.
     */
    @Headers({
            "Content-Type:application/json"
    })
    @PUT("posts/{id}/mark_valid")
    Observable<PostOutput> pUTPostsIdMarkValid(@Path("id") String id,
                                                @Header("sid") Integer sid,
                                                @Header("utoken") String uToken
                                                );

    @Headers({
            "Content-Type:application/json"
    })
    @PUT("posts/{id}/mark_invalid")
    Observable<PostOutput> pUTPostsIdMarkInvalid(@Path("id") String id,
                                                  @Header("sid") Integer sid,
                                                  @Header("utoken") String uToken
                                                  );
}
