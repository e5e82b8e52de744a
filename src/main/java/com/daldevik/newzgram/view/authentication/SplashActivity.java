/*
 * Shows a splash screen for one second, then routes by the login state stored in
 * SharedPrefencesHelper. With no stored login it opens MainActivity. With a login and a connection
 * it loads the saved session and asks SplashScreenPresenter to validate the token, and the answer
 * returns through onSuccess or onFailure. Offline, a dialog offers to retry. The presenter is
 * started and stopped along with the activity's onStart and onStop.
 */
package com.daldevik.newzgram.view.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.daldevik.client.Utilities;
import com.daldevik.client.model.SigninOutput;
import com.daldevik.client.model.UserFull;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.contractor.SplashScreenContracter;
import com.daldevik.newzgram.presenter.authentication.SplashScreenPresenter;
import com.daldevik.newzgram.utils.Dialog;
import com.daldevik.newzgram.utils.SharedPrefencesHelper;
import com.daldevik.newzgram.utils.Utils;
import com.daldevik.newzgram.view.common.BaseActivity;
import com.daldevik.newzgram.view.explore.MainActivity;

public class SplashActivity extends BaseActivity implements SplashScreenContracter.View {

    private Handler handler;
    private Runnable runnable;
    private boolean isLoggedIn;
    private SplashScreenPresenter splashScreenPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeStatusBarColor();
        setContentView(R.layout.activity_splash);
        splashScreenPresenter = new SplashScreenPresenter(this);

        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                isLoggedIn = SharedPrefencesHelper.getInstance(SplashActivity.this).isLoggedIn();
                if (isLoggedIn) {
                    if (Utilities.isConnectingToInternet(SplashActivity.this)) {
                        SharedPrefencesHelper.getInstance(SplashActivity.this).loadSavedInfo();
                        splashScreenPresenter.checkValidationToken();
                    } else {
                        Dialog.getInstance(SplashActivity.this).alert("Oops", "Please Connect to internet and try again", "Retry", "Cancel", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Dialog.getInstance(SplashActivity.this).dismiss();
                                // Retry loads the saved session, as the online branch does. It
                                // does not test connectivity again.
                                SharedPrefencesHelper.getInstance(SplashActivity.this).loadSavedInfo();
                                splashScreenPresenter.checkValidationToken();
                            }
                        }, null);
                    }
                } else {
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    // finish only schedules the end of this activity, so the startActivity that
                    // follows still opens MainActivity.
                    finish();
                    startActivity(intent);
                }
            }
        };
        handler.postDelayed(runnable, 1000);
    }

    @Override
    protected void onStart() {
        splashScreenPresenter.onStart();
        super.onStart();
    }

    @Override
    protected void onStop() {
        splashScreenPresenter.onStop();
        super.onStop();
    }

    @Override
    public void onSuccess(UserFull user) {
        // The saved session is rebuilt from the stored sid and utoken plus the freshly fetched
        // user, then saved again under the stored login type so the stored user data stays
        // current.
        SigninOutput signinOutput = new SigninOutput();
        signinOutput.setSid(SharedPrefencesHelper.getInstance(this).getSid());
        signinOutput.setUtoken(SharedPrefencesHelper.getInstance(this).getUtoken());
        signinOutput.setUser(user);
        SharedPrefencesHelper.getInstance(this).saveLoginInfo(signinOutput, SharedPrefencesHelper.getInstance(this).getLoginType());
        // Sign-in type 1 needs a verified email and type 2 a verified phone. When that check
        // fails, MainActivity is opened and verification starts on top of it; otherwise
        // MainActivity alone is opened.
        if (user.getSignInType() == 1 && !user.getEmailVerified()) {
            startActivity(new Intent(this, MainActivity.class));
            Utils.goForVerification(SplashActivity.this);
        } else if (user.getSignInType() == 2 && !user.getPhoneVerified()) {
            startActivity(new Intent(this, MainActivity.class));
            Utils.goForVerification(SplashActivity.this);
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    @Override
    public void onFailure(Throwable e) {
        // An interpreted type of 403 ends the session: the single button clears the stored login
        // and opens AuthenticationActivity.
        if (Utilities.interpretErrors(this, e).getType() == 403) {
            Dialog.getInstance(this).alertWithOneButton("Error", "You have been Logged Out", "Ok", "", v -> {
                SharedPrefencesHelper.getInstance(this).removeLoginInfo();
                startActivity(new Intent(this, AuthenticationActivity.class));
                finish();
            }, null);
        } else {
            // Other errors offer Retry, which repeats the token check, or Cancel, which logs out
            // the same way as the 403 case.
            Dialog.getInstance(this).alert("Error", Utilities.interpretErrors(this, e).getError(), "Retry", "Cancel", v -> {
                splashScreenPresenter.checkValidationToken();
            }, v -> {
                SharedPrefencesHelper.getInstance(this).removeLoginInfo();
                startActivity(new Intent(this, AuthenticationActivity.class));
                finish();
            });
        }
    }

    @Override
    protected void onDestroy() {
        // A delayed task that has not run yet goes with the screen, e.g. after Back during the delay.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }
}
