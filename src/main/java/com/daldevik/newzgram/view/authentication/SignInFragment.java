/*
 * Signs the user in with a user name, email or phone plus a password, or through Facebook. Both
 * routes go through SignInPresenter, with activity results forwarded to it for the Facebook flow.
 * After a successful login the info is saved with type 1 (credentials) or 2 (Facebook), and
 * registerDevice sends the FCM token to the server through AppAsync. When that succeeds, the token
 * is saved, the activity finishes and MainActivity opens unless code is 1. Verification is started
 * for users not yet verified. Forgot password and sign up replace the container and are added to
 * the back stack.
 */
package com.daldevik.newzgram.view.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.daldevik.client.Utilities;
import com.daldevik.client.model.DeviceInput;
import com.daldevik.client.model.SigninInput;
import com.daldevik.client.model.SigninOutput;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.async.AppAsync;
import com.daldevik.newzgram.contractor.SignInContractor;
import com.daldevik.newzgram.presenter.authentication.SignInPresenter;
import com.daldevik.newzgram.utils.Dialog;
import com.daldevik.newzgram.utils.Progress;
import com.daldevik.newzgram.utils.SharedPrefencesHelper;
import com.daldevik.newzgram.utils.Utils;
import com.daldevik.newzgram.view.common.BaseFragment;
import com.daldevik.newzgram.view.explore.MainActivity;

/**
 * Sign in fragment.
 * Use the {@link SignInFragment#newInstance(int)} factory method to
 * create an instance of this fragment.
 */
public class SignInFragment extends BaseFragment implements View.OnClickListener, SignInContractor.SignInView {

    private EditText etEmailorPhone;
    private EditText etPassword;
    private Button btSignInButton;
    private Button btSignUpButton;
    private Button btFacebookButton;
    private TextView tvForgotPassword;
    private ImageView applogo;
    private SignInPresenter signInPresenter;
    private String phoneOnly;   //This contains phone number without the 00 or + prefix
    /**
     * Read from the "JaneRoe" argument. The value 1 stops MainActivity from being opened after
     * sign-in.
     */
    private int code;

    public SignInFragment() {

    }


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment SignInFragment.
     */
    public static SignInFragment newInstance(int code) {
        SignInFragment signInFragment = new SignInFragment();
        Bundle bundle = new Bundle();
        // Same key that AuthenticationActivity reads from its intent before passing it here.
        bundle.putInt("JaneRoe", code);
        signInFragment.setArguments(bundle);
        return signInFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // 2 is used when the arguments lack the key. Without any arguments code stays 0.
            code = getArguments().getInt("JaneRoe", 2);
        }
        signInPresenter = new SignInPresenter(this);
        signInPresenter.onStart();

        onKeyMetric();

    }

    public void onKeyMetric() {
        // Logs an Answers custom event each time the fragment is created.
        Answers.getInstance().logCustom(new CustomEvent("SignIn Page"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_sign_in, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolbarForSignInFragment();
        initViews(view);
        btSignInButton.setOnClickListener(this);
        btSignUpButton.setOnClickListener(this);
        btFacebookButton.setOnClickListener(this);
        tvForgotPassword.setOnClickListener(this);
    }

    private void setToolbarForSignInFragment() {
        activity.setToolbar("");
        activity.changeToolbarColor(R.color.white);
        activity.setToolbarLeftIcon(R.drawable.ic_cross, R.color.black, view -> onBackPressed());

    }


    private void initViews(View view) {
        applogo = view.findViewById(R.id.appLogo);
        etEmailorPhone = view.findViewById(R.id.et_userEmailOrPhone);
        etPassword = view.findViewById(R.id.et_userPassword);
        btSignInButton = view.findViewById(R.id.bt_signIn);
        btSignUpButton = view.findViewById(R.id.bt_signUp);
        btFacebookButton = view.findViewById(R.id.bt_signInWithFacebook);
        tvForgotPassword = view.findViewById(R.id.tvForgotPassword);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvForgotPassword:
                // On the back stack, so Back returns to this sign-in form.
                activity.getSupportFragmentManager().beginTransaction()
                        .addToBackStack(SignInFragment.class.getName())
                        .replace(R.id.rlcontainer, ForgotPasswordFragment.newInstance())
                        .commit();
                break;
            case R.id.bt_signIn:
                signInUser();
                break;
            case R.id.bt_signInWithFacebook:
                // This dialog is dismissed by the Facebook cancel or failure callbacks, or later
                // inside registerDevice.
                Progress.show(activity, getString(R.string.initiating_facebook_login));
                signInPresenter.signInWithFacebook(this);
                break;
            case R.id.bt_signUp:
                activity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.rlcontainer, SignUpFragment.newInstance())
                        .addToBackStack(null)
                        .commit();
                break;
        }

    }

    /**
     * Both fields are checked before giving up, so both errors can show at once. focusView ends on
     * the last invalid field, so the password field gets focus when both fail.
     */
    private void signInUser() {
        SigninInput signInInput = new SigninInput();
        boolean valid = true;
        View focusView = null;
        String usernameOrEmailOrPhone = etEmailorPhone.getText().toString().trim();
        String password = etPassword.getText().toString().trim();

        // Validate the identifier as user name, email or phone, then the password
        if (Utils.isValidUserName(usernameOrEmailOrPhone)) {
            etEmailorPhone.setError(null);
        } else if (Utils.isValidEmail(usernameOrEmailOrPhone)) {
            etEmailorPhone.setError(null);
        } else if (Utils.isValidPhone(usernameOrEmailOrPhone)) {
            etEmailorPhone.setError(null);
        } else {
            etEmailorPhone.setError(getString(R.string.username_email_phone_incorrect_validation));
            focusView = etEmailorPhone;
            valid = false;
        }


        if (!Utils.isPasswordValid(password)) {
            etPassword.setError(getString(R.string.password_characters_validation));
            focusView = etPassword;
            valid = false;
        } else {
            etPassword.setError(null);
        }

        if (valid) {
            // Filling checks email, then phone, then user name. Text accepted as both a user name
            // and an email is therefore sent as an email.
            if (Utils.isValidEmail(usernameOrEmailOrPhone)) {
                signInInput.setEmail(usernameOrEmailOrPhone);
            } else if (Utils.isValidPhone(usernameOrEmailOrPhone)) {
                // Prefix stripping works on the trimmed text that passed as a phone. For example,
                // "+12345" becomes "12345".
                if(usernameOrEmailOrPhone.startsWith("00")){
                    phoneOnly = usernameOrEmailOrPhone.substring(2, usernameOrEmailOrPhone.length());
                }else if(usernameOrEmailOrPhone.startsWith("+")){
                    phoneOnly = usernameOrEmailOrPhone.substring(1, usernameOrEmailOrPhone.length());
                }

                // After stripping, only digits may remain. Otherwise a toast is shown and nothing
                // is sent, with no progress dialog left open.
                if(TextUtils.isDigitsOnly(phoneOnly)) {
                    signInInput.setPhone(phoneOnly);
                } else {
                    Toast.makeText(activity, "Invalid Phone Number", Toast.LENGTH_SHORT).show();
                    return;
                }

            } else if (Utils.isValidUserName(usernameOrEmailOrPhone)) {
                signInInput.setUsername(usernameOrEmailOrPhone);
            }
            signInInput.setPassword(password);
            // Dismissed by onFailure, or by registerDevice after a successful sign-in.
            Progress.show(activity, getString(R.string.logging_in));
            signInPresenter.signIn(signInInput);

        } else {
            if (focusView != null) {
                focusView.requestFocus();
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so the presenter's Facebook flow can finish.
        signInPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDetach() {
        signInPresenter.onStop();
        super.onDetach();
    }

    @Override
    public void onSuccess(SigninOutput signInOutput) {
        // Passes 1 here; onFacebookSuccess passes 2 for the same call.
        SharedPrefencesHelper.getInstance(getActivity()).saveLoginInfo(signInOutput, 1);
        registerDevice();
        // The fields are cleared as soon as the login is saved, before device registration
        // finishes.
        etEmailorPhone.setText("");
        etPassword.setText("");
    }

    /**
     * Registers the FCM token with the server. When no token is available yet, Progress goes and
     * Retry asks for it again, as after a failed registration.
     */
    void registerDevice() {
        // May return null, which leads to the else branch below.
        String token = Utils.initFCMOrGetToken(getActivity());
        if (token != null) {
            AppAsync appAsync = new AppAsync();
            DeviceInput deviceInput = new DeviceInput();
            deviceInput.setDeviceType(0);
            deviceInput.setDeviceToken(token);
            appAsync.registerDevice(deviceInput).subscribe(successMessage -> {
                Progress.dismiss();
                // The token is saved only after the server accepts the registration.
                SharedPrefencesHelper.getInstance(getActivity()).saveToken(token, true);
                activity.finish();
                // && binds tighter than ||, so this reads (type 1 and email unverified) or (type 2
                // and phone unverified). For example, type 2 with an unverified phone goes to
                // verification even when the email is verified.
                if ((SharedPrefencesHelper.getInstance(activity).loadUser().getSignInType() == 1) && (!SharedPrefencesHelper.getInstance(activity)
                        .loadUser().getEmailVerified()) ||
                        ((SharedPrefencesHelper.getInstance(activity).loadUser().getSignInType() == 2) &&
                                (!SharedPrefencesHelper.getInstance(activity).loadUser().getPhoneVerified()))) {
                    // Code 1 skips MainActivity in both branches, but verification still starts
                    // here.
                    if (code != 1) {
                        Intent intent = new Intent(activity, MainActivity.class);
                        startActivity(intent);
                    }
                    Utils.goForVerification(activity);
                } else {
                    if (code != 1) {
                        Intent intent = new Intent(activity, MainActivity.class);
                        startActivity(intent);
                    }
                }

            }, throwable -> {
                Progress.dismiss();
                Dialog.getInstance(getActivity()).alert("Error", Utilities.interpretErrors
                                (getActivity(), throwable).getError(), "Retry", "Cancel", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                registerDevice();
                                Dialog.getInstance(getActivity()).dismiss();
                            }
                        },
                        v -> Dialog.getInstance(getActivity()).dismiss());
            });
        } else {
            Progress.dismiss();
            Dialog.getInstance(getActivity()).alert("Error", getString(R.string.please_try_again), "Retry", "Cancel",
                    v -> registerDevice(), null);
        }
    }

    @Override
    public void onFailure(Throwable t) {
        Progress.dismiss();
        Toast.makeText(activity, Utilities.interpretErrors(activity, t).getError(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFacebookSuccess(SigninOutput signInOutput) {
        // Saves Facebook logins with 2 and then follows the same registration path as a password
        // sign-in.
        SharedPrefencesHelper.getInstance(getActivity()).saveLoginInfo(signInOutput, 2);
        registerDevice();
    }

    @Override
    public void onFacebookCancel() {
        Progress.dismiss();
        Toast.makeText(activity, "Login with Facebook was cancelled", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFacebookFailure(Throwable e) {
        Progress.dismiss();
        // Shows the raw exception text rather than the interpreted error used in onFailure.
        Toast.makeText(activity, e.toString(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // The presenter is stopped here and again in onDetach.
        signInPresenter.onStop();
        super.onDestroyView();
    }

}
