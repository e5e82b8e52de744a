package com.facebook.login;

import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;

/**
 * For tests: the data the Facebook SDK's login activity hands back to the screen that started it when the
 * user grants the login (Facebook itself can't be reached here). In this package, as the SDK's parts are package-private.
 */
public final class FacebookLoginResult {

    /** The granted login for the request in the intent LoginManager started, with this access token. */
    public static Intent tokenResult(Intent startedIntent, String token) {
        LoginClient.Request request = startedIntent.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
        AccessToken access = new AccessToken(token, request.getApplicationId(), "1" + Math.abs(token.hashCode()), request.getPermissions(),
                null, AccessTokenSource.WEB_VIEW, null, null, null);
        return new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, access));
    }
}
