/*
 * Posts a SendContactsInput to users/match with the session headers and decodes the reply as
 * InlineResponse200.
 */
package com.daldevik.client.api;

import com.daldevik.client.model.InlineResponse200;
import com.daldevik.client.model.SendContactsInput;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface InvitesApi {

  @Headers({
    "Content-Type:application/json",
  })
  @POST("users/match")
  Observable<InlineResponse200> pOSTMatchUsers(@Header("sid") Integer sid, @Header("utoken") String utoken, @Body SendContactsInput body);

}
