/*
 * Declares the conversation and message endpoints as a Retrofit interface: listing, creating and
 * fetching conversations, plus listing and deleting the messages in one. Every call carries the
 * sid and utoken headers.
 */
package com.daldevik.client.api;

import com.daldevik.client.model.ConversationInput;
import com.daldevik.client.model.ConversationsOutput;
import com.daldevik.client.model.ConversationsPage;
import com.daldevik.client.model.MessagesPage;

import io.reactivex.Completable;
import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MessagesApi {

  /**
   * Both path values are Strings; Retrofit throws for a null path value instead of building the
   * URL.
   */
  @Headers({
    "Content-Type:application/json",
  })
  @DELETE("conversations/{conversation_id}/messages/{id}")
  Completable dELETEMessage(
      @retrofit2.http.Path("conversation_id") String conversationId, @retrofit2.http.Path("id") String id, @Header("sid") Integer sid, @Header("utoken") String utoken
  );

  @Headers({
    "Content-Type:application/json",
  })
  @GET("conversations")
  Observable<ConversationsPage> gETConversations(
      @Header("sid") Integer sid, @Header("utoken") String utoken, @Query("page") Integer page, @Query("timestamp") String timestamp
  );

  /**
   * Paged by page and timestamp like gETConversations, and a null value is left out of the query.
   */
  @Headers({
    "Content-Type:application/json",
  })
  @GET("conversations/{id}/messages")
  Observable<MessagesPage> lISTMessages(
      @retrofit2.http.Path("id") String id, @Header("sid") Integer sid, @Header("utoken") String utoken, @Query("page") Integer page, @Query("timestamp") String timestamp
  );

  @Headers({
    "Content-Type:application/json",
  })
  @POST("conversations")
  Observable<ConversationsOutput> pOSTConversations(
      @Header("sid") Integer sid, @Header("utoken") String utoken, @Body ConversationInput body
  );

  /**
   * Has no fixed Content-Type header, unlike the other methods; as a GET without a body it sends
   * none.
   */
  @GET("conversations/{id}")
  Observable<ConversationsOutput> getAConversation(
      @retrofit2.http.Path("id") String id, @Header("sid") Integer sid, @Header("utoken") String utoken
  );

}
