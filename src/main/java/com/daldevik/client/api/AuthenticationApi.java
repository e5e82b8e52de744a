/*
 * Declares the authentication endpoints as a Retrofit interface that ApiClient.createService turns
 * into a client. Session-bound calls send sid and utoken as headers, while sign-in, sign-up,
 * Facebook login and the password-reset calls send only a body. Paths have no leading slash so
 * they resolve beneath the base URL; a leading slash would drop its /api segment.
 */
package com.daldevik.client.api;

import com.daldevik.client.model.ChangePasswordInput;
import com.daldevik.client.model.CheckUsername;
import com.daldevik.client.model.DeviceInput;
import com.daldevik.client.model.PasswordResetRequestInput;
import com.daldevik.client.model.ResetPasswordInput;
import com.daldevik.client.model.SigninInput;
import com.daldevik.client.model.SigninOutput;
import com.daldevik.client.model.SignupInput;
import com.daldevik.client.model.SocialLoginInput;
import com.daldevik.client.model.SuccessMessage;
import com.daldevik.client.model.UserFull;
import com.daldevik.client.model.VerificationPinInput;

import io.reactivex.Completable;
import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface AuthenticationApi {

  /**
   * Returns a Completable because no body is read. It completes on a 2xx status and errors
   * otherwise, and udid is sent as a query parameter.
   */
  @Headers({
    "Content-Type:application/json",
  })
  @DELETE("auth/signout")
  Completable dELETEAuthSignout(
    @Header("sid") Integer sid, @Header("utoken") String utoken, @Query("udid") String udid
  );

  /**
   * Needs no session headers; Retrofit leaves a null username out of the query instead of sending
   * it.
   */
  @Headers({
    "Content-Type:application/json",
  })
  @GET("auth/check_username")
  Observable<CheckUsername> gETAuthCheckUsername(
    @Query("username") String username
  );

  @Headers({
    "Content-Type:application/json",
  })
  @GET("auth/request_new_verification_pin")
  Observable<SuccessMessage> gETAuthRequestNewVerificationPin(
    @Header("sid") Integer sid, @Header("utoken") String utoken
  );

  /**
   * Retrofit omits any header whose value is null, so a null sid or utoken sends the request
   * without that header.
   */
  @Headers({
    "Content-Type:application/json",
  })
  @GET("auth/validate")
  Observable<UserFull> gETAuthValidate(
  @Header("sid") Integer sid, @Header("utoken") String utoken
  );

  @Headers({
    "Content-Type:application/json",
  })
  @POST("auth/facebook")
  Observable<SigninOutput> pOSTAuthFacebook(
    @Body SocialLoginInput body
  );

  @Headers({
    "Content-Type:application/json",
  })
  @POST("auth/reset_password")
  Observable<SuccessMessage> pOSTAuthResetPassword(
    @Body PasswordResetRequestInput body
  );

  /**
   * Each Observable here emits the decoded body once and then completes, or errors with an
   * HttpException for a non-2xx status.
   */
  @Headers({
    "Content-Type:application/json",
  })
  @POST("auth/signin")
  Observable<SigninOutput> pOSTAuthSignin(
    @Body SigninInput body
  );

  @Headers({
    "Content-Type:application/json",
  })
  @POST("auth/signup")
  Observable<SigninOutput> pOSTAuthSignup(@Body SignupInput body);

  @Headers({
    "Content-Type:application/json",
  })
  @POST("auth/verify")
  Observable<UserFull> pOSTAuthVerify(
    @Header("sid") Integer sid, @Header("utoken") String utoken, @Body VerificationPinInput body
  );

  @Headers({
    "Content-Type:application/json",
  })
  @PUT("auth/change_password")
  Observable<SuccessMessage> pUTAuthChangePassword(
    @Header("sid") Integer sid, @Header("utoken") String utoken,@Body ChangePasswordInput body
  );

  /**
   * Shares its path with pOSTAuthResetPassword: the PUT carries a ResetPasswordInput, the POST a
   * PasswordResetRequestInput.
   */
  @Headers({
    "Content-Type:application/json",
  })
  @PUT("auth/reset_password")
  Observable<SuccessMessage> pUTAuthResetPassword(
    @Body ResetPasswordInput body
  );

    @Headers({
            "Content-Type:application/json",
    })
    @POST("auth/devices")
    Observable<SuccessMessage> pOSTRegisterDevice(
            @Header("sid") Integer sid, @Header("utoken") String utoken, @Body DeviceInput deviceInput
    );
}
