/*
 * Declares the comment endpoints for a post as a Retrofit interface: paged listing, posting,
 * deleting and translating a single comment.
 */
package com.daldevik.client.api;

import com.daldevik.client.model.CommentInput;
import com.daldevik.client.model.CommentOutput;
import com.daldevik.client.model.CommentTranslation;
import com.daldevik.client.model.CommentsPage;

import io.reactivex.Completable;
import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface CommentsApi {

  /**
   * Post and comment ids are primitive ints here, so they can't be null; the listing and posting
   * methods take the post id as a String instead.
   */
  @Headers({
    "Content-Type:application/json",
  })
  @DELETE("posts/{post_id}/comments/{comments_id}")
  Completable dELETEComment(
    @retrofit2.http.Path("post_id") int  postsId,@retrofit2.http.Path("comments_id") int commentsId , @Header("sid") Integer sid, @Header("utoken") String utoken
  );

  /**
   * Sends no sid or utoken headers, unlike the delete and post calls.
   */
  @Headers({
    "Content-Type:application/json",
  })
  @GET("posts/{post_id}/comments/{comment_id}/translate")
  Observable<CommentTranslation> gETPostsIdCommentsIdTranslate(
     @retrofit2.http.Path("post_id") int postId, @retrofit2.http.Path("comment_id") int commentId
  );

  /**
   * Retrofit omits a null page or timestamp from the query string.
   */
  @Headers({
    "Content-Type:application/json",
  })
  @GET("posts/{id}/comments")
  Observable<CommentsPage> lISTComments(
    @retrofit2.http.Path("id") String postId, @retrofit2.http.Query("page") Integer page,@Query("timestamp") String timestamp
  );

  /**
   * Posting a comment
   */
  @Headers({
          "Content-Type:application/json",
  })
  @POST("posts/{id}/comments")
  Observable<CommentOutput> pOSTComment(
          @retrofit2.http.Path("id") String id, @Header("sid") Integer sid, @Header("utoken") String utoken, @Body CommentInput body
  );
}
