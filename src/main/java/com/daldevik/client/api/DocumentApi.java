/*
 * Posts a DocumentOuput with the session headers and decodes the reply into the same type.
 */
package com.daldevik.client.api;

import com.daldevik.client.model.DocumentOuput;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface DocumentApi {

  @Headers({
    "Content-Type:application/json"
  })
  @POST("documents")
  Observable<DocumentOuput> pOSTDocuments(@Header("sid") Integer sid, @Header("utoken") String utoken, @Body DocumentOuput body);

}
