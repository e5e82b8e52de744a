/*
 * Picks the first screen for the authentication container. When the stored user has an id and the
 * "userNotVerified" extra is false, it shows VerificationFragment with mode 3. Otherwise it shows
 * SignInFragment, passing on the "JaneRoe" code.
 */
package com.daldevik.newzgram.view.authentication;

import android.os.Bundle;

import com.daldevik.newzgram.R;
import com.daldevik.newzgram.utils.SharedPrefencesHelper;
import com.daldevik.newzgram.view.common.BaseActivity;

/*
**
This class takes care of authentication like sign in and sign up
 */
public class AuthenticationActivity extends BaseActivity {

    private int code;
    /**
     * Holds the value of the "userNotVerified" extra, which defaults to false. The initial true is
     * overwritten whenever an intent is present.
     */
    private boolean userVerified = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeStatusBarColor();
        setContentView(R.layout.activity_authentication);
        // Without an intent no fragment is added, so the container stays empty.
        if (getIntent() != null) {
            // -2 is used when the caller sent no "JaneRoe" extra. SignInFragment keeps the value
            // as its code.
            code = getIntent().getIntExtra("JaneRoe", -2);
            userVerified = getIntent().getBooleanExtra("userNotVerified", false);
            if ((SharedPrefencesHelper.getInstance(this).loadUser().getId() != null) && !userVerified) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.rlcontainer, VerificationFragment.newInstance(3))
                        .commit();
            } else {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.rlcontainer, SignInFragment.newInstance(code))
                        .commit();
            }
        }
    }
}
