/*
 * Declares the notification endpoints as a Retrofit interface: a paged listing, plus reading and
 * updating the notification settings, each with the session headers.
 */
package com.daldevik.client.api;

import com.daldevik.client.model.NotificationSettingsInput;
import com.daldevik.client.model.NotificationSettingsOutput;
import com.daldevik.client.model.NotificationsPage;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface NotificationsApi {

  /**
   * Retrofit leaves a null page or timestamp out of the query.
   */
  @Headers({
    "Content-Type:application/json",
  })
  @GET("notifications")
  Observable<NotificationsPage> gETNotifications(@Header("sid") Integer sid, @Header("utoken") String utoken, @Query("page") Integer page, @Query("timestamp") String timestamp);

  @Headers({
    "Content-Type:application/json",
  })
  @GET("notifications/settings")
  Observable<NotificationSettingsOutput> gETNotificationsSettings(@Header("sid") Integer sid, @Header("utoken") String utoken);

  /**
   * Returns a NotificationSettingsOutput like the GET, so both settings calls decode into the same
   * type.
   */
  @Headers({
    "Content-Type:application/json",
  })
  @PUT("notifications/settings")
  Observable<NotificationSettingsOutput> pUTNotificationsSettings(@Header("sid") Integer sid, @Header("utoken") String utoken, @Body NotificationSettingsInput notificationSettings);

}
