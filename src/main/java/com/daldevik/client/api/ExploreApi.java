/*
 * Declares the explore endpoints as a Retrofit interface: five post feeds that share one
 * signature, plus a call that returns ExploreCounts.
 */
package com.daldevik.client.api;

import com.daldevik.client.model.ExploreCounts;
import com.daldevik.client.model.PostsPage;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface ExploreApi {

  /**
   * Each feed takes the sid and utoken headers plus page and timestamp queries. Retrofit omits any
   * header or query whose value is null.
   */
  @Headers({
    "Content-Type:application/json",
  })
  @GET("posts/international")
  Observable<PostsPage> gETInternationalPosts(@Header("sid") Integer sid, @Header("utoken") String utoken, @Query("page") Integer page, @Query("timestamp") String timestamp);

  @Headers({
    "Content-Type:application/json",
  })
  @GET("posts/local")
  Observable<PostsPage> gETLocalPosts(@Header("sid") Integer sid, @Header("utoken") String utoken, @Query("page") Integer page, @Query("timestamp") String timestamp);

  @Headers({
    "Content-Type:application/json",
  })
  @GET("posts/most_commented")
  Observable<PostsPage> gETMostCommentedPosts(@Header("sid") Integer sid, @Header("utoken") String utoken, @Query("page") Integer page, @Query("timestamp") String timestamp);

  @Headers({
    "Content-Type:application/json",
  })
  @GET("posts/most_popular")
  Observable<PostsPage> gETMostPopularPosts(@Header("sid") Integer sid, @Header("utoken") String utoken, @Query("page") Integer page, @Query("timestamp") String timestamp);

  @Headers({
    "Content-Type:application/json",
  })
  @GET("posts/most_viewed")
  Observable<PostsPage> gETMostViewedPosts(@Header("sid") Integer sid, @Header("utoken") String utoken, @Query("page") Integer page, @Query("timestamp") String timestamp);

  /**
   * Takes only the session headers and no paging parameters.
   */
  @Headers({
    "Content-Type:application/json",
  })
  @GET("posts/explore_counts")
  Observable<ExploreCounts> gETPostsCounts(@Header("sid") Integer sid, @Header("utoken") String utoken);

}
