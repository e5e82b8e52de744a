package com.facebook.login;

import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;

/**
 * What the Facebook SDK's own login activity hands back to the screen that started it, for tests
 * (Facebook's servers can't be reached here): in this package, as the SDK's parts are package-private.
 */
public final class FacebookActivityResult {

    /** The data of a login the user granted, for the request in the intent LoginManager started, with this access token. */
    public static Intent granted(Intent started, String token) {
        LoginClient.Request request = started.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
        AccessToken access = new AccessToken(token, request.getApplicationId(), "1" + token.hashCode(), request.getPermissions(),
                null, AccessTokenSource.WEB_VIEW, null, null, null);
        return new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, access));
    }
}
