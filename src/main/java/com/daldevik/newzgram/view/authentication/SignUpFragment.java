/*
 * Drives a sign-up form of five text fields whose watchers validate input as it is typed. Each
 * field's result is stored as a Boolean view tag, which checkSignUpButtonAvailibility reads to
 * enable the sign-up button only when all five are true. The user name is checked against the
 * server through SignUpPresenter after a 500 ms pause in typing, and the answer arrives through
 * onCheckUserNameAvailable or onCheckUserNameNotAvailable. Pressing the button builds a
 * SignupInput, shows a progress dialog and hands it to the presenter. onSuccess saves the login
 * and opens verification by email or by phone PIN, while onFailure offers to retry with the same
 * input.
 */
package com.daldevik.newzgram.view.authentication;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.daldevik.client.Utilities;
import com.daldevik.client.model.SigninOutput;
import com.daldevik.client.model.SignupInput;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.contractor.SignUpContracter;
import com.daldevik.newzgram.presenter.authentication.SignUpPresenter;
import com.daldevik.newzgram.utils.Dialog;
import com.daldevik.newzgram.utils.Progress;
import com.daldevik.newzgram.utils.SharedPrefencesHelper;
import com.daldevik.newzgram.utils.Utils;
import com.daldevik.newzgram.view.common.BaseFragment;

import java.util.regex.Pattern;

public class SignUpFragment extends BaseFragment implements View.OnClickListener, SignUpContracter.View {

    private ImageView appLogo;
    private EditText etUserName;
    private EditText etName;
    private EditText etEmailOrPhone;
    private EditText etPassword;
    private EditText etConfirmPassword;
    private Button btSignUpButton;
    private boolean allFieldsValid = false;
    private ProgressBar pbCheckUserName;
    /**
     * Kept after registerUser so the Retry button in onFailure can send the same input again.
     */
    private SignupInput user;
    /**
     * Schedules the debounced user name check; the user name watcher cancels and reposts on it.
     */
    private Handler handler = new Handler();
    private SignUpPresenter signUpPresenter;
    /**
     * Phone number with its leading "00" or "+" removed, filled in by registerUser.
     */
    private String phoneOnly;

    public SignUpFragment() {
        // Required empty public constructor
    }

    public static SignUpFragment newInstance() {
        return new SignUpFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarForSignUpFragment();
        // Created here, before onViewCreated attaches the watchers and click listener that call
        // into it.
        signUpPresenter = new SignUpPresenter(this);
        onKeyMetric();
    }

    public void onKeyMetric() {
        Answers.getInstance().logCustom(new CustomEvent("SignUp Page"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_sign_up, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up first because every later step uses them. The button starts
        // disabled, and the final availability check finds no tags set yet, so it stays disabled
        // and takes the accent text colour.
        initViews(view);
        btSignUpButton.setOnClickListener(this);
        btSignUpButton.setEnabled(false);
        validateAllEditText();
        checkSignUpButtonAvailibility();
    }

    private void setToolbarForSignUpFragment() {
        activity.changeToolbarColor(R.color.white);
        activity.setToolbarLeftIcon(R.drawable.left_icon, R.color.black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    void initViews(View view) {
        etUserName = view.findViewById(R.id.et_userName);
        appLogo = view.findViewById(R.id.appLogo);
        etName = view.findViewById(R.id.et_name);
        etEmailOrPhone = view.findViewById(R.id.et_userEmailOrPhone);
        etPassword = view.findViewById(R.id.et_userPassword);
        etConfirmPassword = view.findViewById(R.id.et_userConfirmPassword);
        btSignUpButton = view.findViewById(R.id.bt_signUp);
        pbCheckUserName = view.findViewById(R.id.checkUsernameProgress);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_signUp) {
            registerUser();
        }
    }

    private void checkSignUpButtonAvailibility() {
        // Tags are only ever set to Booleans by the two helpers below; a field never validated has
        // a null tag and counts as invalid.
        boolean validUserName = etUserName.getTag() != null ? (boolean) etUserName.getTag() : false;
        boolean validName = etName.getTag() != null ? (boolean) etName.getTag() : false;
        boolean validEmail = etEmailOrPhone.getTag() != null ? (boolean) etEmailOrPhone.getTag() : false;
        boolean validPassword = etPassword.getTag() != null ? (boolean) etPassword.getTag() : false;
        boolean validConfirmPassword = etConfirmPassword.getTag() != null ? (boolean) etConfirmPassword.getTag() : false;

        // All five must be true; for example an accepted user name with an empty confirm field
        // leaves the button disabled with the accent text colour.
        if (validUserName && validName && validEmail && validPassword && validConfirmPassword) {
            btSignUpButton.setEnabled(true);
            btSignUpButton.setTextColor(ContextCompat.getColor(activity, R.color.black));
        } else {
            btSignUpButton.setEnabled(false);
            btSignUpButton.setTextColor(ContextCompat.getColor(activity, R.color.colorAccent));
        }
    }

    private void validateAllEditText() {

        etUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable username) {

                // Any edit voids the previous availability result: the icon and spinner are
                // cleared, a pending check is cancelled, and the tag goes false until the server
                // answers. Typing "bob" then "bobby" within 500 ms therefore sends one check, for
                // "bobby"; an empty name sends none and stays invalid.
                etUserName.setCompoundDrawables(null, null, null, null);
                pbCheckUserName.setVisibility(View.GONE);
                handler.removeCallbacks(runnable);
                etUserName.setTag(false);
                if (!TextUtils.isEmpty(username.toString())) {
                    handler.postDelayed(runnable, 500);
                }
                checkSignUpButtonAvailibility();
            }
        });

        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable name) {
                etName.setCompoundDrawables(null, null, null, null);
                // Only emptiness is checked here; any non-empty text is marked valid.
                if (TextUtils.isEmpty(name.toString())) {
                    showErrorInEditText(etName, getString(R.string.this_field_cannot_be_empty_validation));
                } else {
                    hideErrorFromEditText(etName);
                }
                checkSignUpButtonAvailibility();
            }
        });

        etEmailOrPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable emailOrPh) {
                etEmailOrPhone.setCompoundDrawables(null, null, null, null);
                // Email is tried first, then phone; text accepted by either Utils check is valid,
                // and phone prefixes are only removed later in registerUser.
                if (Utils.isValidEmail(emailOrPh.toString())) {
                    hideErrorFromEditText(etEmailOrPhone);
                } else if (Utils.isValidPhone(emailOrPh.toString())) {
                    hideErrorFromEditText(etEmailOrPhone);
                } else {
                    showErrorInEditText(etEmailOrPhone, "Invalid phone number or email address");
                }
                checkSignUpButtonAvailibility();
            }
        });

        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable password) {
                // The checks run in order and only the first failure is shown: text that passes
                // Utils.isPasswordValid but has no A–Z letter gets the uppercase message, even if
                // it also has no digit.
                Pattern upperCasePattern = Pattern.compile("[A-Z]");
                Pattern passwordDigitCasePattern = Pattern.compile("[0-9]");

                etPassword.setCompoundDrawables(null, null, null, null);
                if (!Utils.isPasswordValid(password.toString())) {
                    showErrorInEditText(etPassword, getString(R.string.password_characters_length_validation));
                } else if (!upperCasePattern.matcher(password.toString()).find()) {
                    showErrorInEditText(etPassword, getString(R.string.password_uppercase_validation));
                } else if (!passwordDigitCasePattern.matcher(password.toString()).find()) {
                    showErrorInEditText(etPassword, getString(R.string.password_digit_validation));
                } else {
                    hideErrorFromEditText(etPassword);
                }
                // Changing the password can make or break the match with the confirm field, so
                // that field is revalidated here too.
                if (!etPassword.getText().toString().contentEquals(etConfirmPassword.getText())) {
                    showErrorInEditText(etConfirmPassword, getString(R.string.passwords_does_not_match_validation));
                } else {
                    hideErrorFromEditText(etConfirmPassword);
                }

                checkSignUpButtonAvailibility();
            }
        });

        etConfirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable confirmPassword) {
                etConfirmPassword.setCompoundDrawables(null, null, null, null);
                if (TextUtils.isEmpty(confirmPassword.toString())) {
                    showErrorInEditText(etConfirmPassword, getString(R.string.password_must_not_empty_validation));
                }

                // Compared with the password field's current text; when the two match, the confirm
                // field is marked valid.
                if (!etPassword.getText().toString().contentEquals(etConfirmPassword.getText())) {
                    showErrorInEditText(etConfirmPassword, getString(R.string.passwords_does_not_match_validation));
                } else {
                    hideErrorFromEditText(etConfirmPassword);
                }
                checkSignUpButtonAvailibility();
            }
        });
    }

    private void showErrorInEditText(EditText editText, String errorMessage) {
        // Marks a field invalid. The failure icon needs its bounds set because setError with a
        // drawable uses them as given, and the tag becomes false.
        Drawable drawable = getResources().getDrawable(R.drawable.validation_failed);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        editText.setError(errorMessage, drawable);
        editText.setTag(false);
    }

    private void hideErrorFromEditText(EditText editText) {
        // Marks a field valid by clearing the error, showing the pass icon at the end of the field
        // and setting the tag to true.
        editText.setError(null, null);
        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.validation_passed, 0);
        editText.setTag(true);
    }

    private void registerUser() {
        // Without connectivity nothing is built or sent; only a toast is shown.
        if (Utilities.isConnectingToInternet(activity)) {
            user = new SignupInput();
            // User name and name are trimmed; the email and both passwords are sent as typed.
            user.username(etUserName.getText().toString().trim());
            user.setName(etName.getText().toString().trim());

            if (Utils.isValidEmail(etEmailOrPhone.getText().toString().trim())) {
                String email = etEmailOrPhone.getText().toString();
                user.setEmail(email);
            } else if (Utils.isValidPhone(etEmailOrPhone.getText().toString().trim())) {

                // International prefixes are removed so only digits should remain: "+4712345678"
                // and "004712345678" both become "4712345678".
                if (etEmailOrPhone.getText().toString().startsWith("00")) {
                    phoneOnly = etEmailOrPhone.getText().toString().substring(2, etEmailOrPhone.getText().length());
                } else if (etEmailOrPhone.getText().toString().startsWith("+")) {
                    phoneOnly = etEmailOrPhone.getText().toString().substring(1, etEmailOrPhone.getText().length());
                }

                // A phone number that still holds non-digits is flagged on the field, and the
                // method returns before any progress dialog appears or request is sent.
                if (TextUtils.isDigitsOnly(phoneOnly)) {

                    user.setPhone(phoneOnly);
                } else {
                    showErrorInEditText(etEmailOrPhone, "Invalid Phone Number");
                    return;
                }
            }
            user.setPassword(etPassword.getText().toString());
            user.setPasswordConfirmation(etConfirmPassword.getText().toString());

            // This progress dialog is dismissed by onSuccess or onFailure.
            Progress.show(activity, getString(R.string.signingUp));
            signUpPresenter.registerUser(user);
        } else {
            Toast.makeText(activity, "Please connect to internet", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDetach() {
        // The presenter is stopped before super.onDetach runs, while the fragment is still
        // attached.
        signUpPresenter.onStop();
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onSuccess(SigninOutput user) {
        Progress.dismiss();
        // The login is stored with type 1 whichever contact the user gave.
        SharedPrefencesHelper.getInstance(getActivity()).saveLoginInfo(user, 1);
        // Clears the pass and fail icons from all five fields before leaving the form.
        etUserName.setCompoundDrawables(null, null, null, null);
        etName.setCompoundDrawables(null, null, null, null);
        etEmailOrPhone.setCompoundDrawables(null, null, null, null);
        etPassword.setCompoundDrawables(null, null, null, null);
        etConfirmPassword.setCompoundDrawables(null, null, null, null);
        // The field's text picks the route: an email opens VerificationFragment with mode 3, and
        // anything else is treated as a phone, passing the field text as typed, prefix included,
        // with mode 2.
        if ((Utils.isValidEmail(etEmailOrPhone.getText().toString()))) {
            Toast.makeText(activity, R.string.an_email_is_send_to_your_email_please_check_your_email, Toast.LENGTH_SHORT).show();
            activity.getSupportFragmentManager().beginTransaction()
                    .addToBackStack(SignInFragment.class.getName())
                    .replace(R.id.rlcontainer, VerificationFragment.newInstance(3))
                    .commit();
        } else {
            Toast.makeText(activity, R.string.a_pin_will_be_received_shortly, Toast.LENGTH_SHORT).show();
            activity.getSupportFragmentManager().beginTransaction()
                    .addToBackStack(SignInFragment.class.getName())
                    .replace(R.id.rlcontainer, VerificationFragment.newInstance(etEmailOrPhone.getText().toString(), 2))
                    .commit();
        }
    }

    @Override
    public void onFailure(Throwable e) {
        Progress.dismiss();
        // Retry resends the SignupInput kept in the user field under a fresh progress dialog;
        // Cancel only closes the dialog and clears the field icons. The same error text is also
        // shown as a toast.
        Dialog.getInstance(activity).alert("Error", Utilities.interpretErrors(activity, e).getError(), "Retry", "Cancel", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog.getInstance(activity).dismiss();
                Progress.show(activity, "Signing Up...");
                signUpPresenter.registerUser(user);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog.getInstance(activity).dismiss();
                etUserName.setCompoundDrawables(null, null, null, null);
                etName.setCompoundDrawables(null, null, null, null);
                etEmailOrPhone.setCompoundDrawables(null, null, null, null);
                etPassword.setCompoundDrawables(null, null, null, null);
                etConfirmPassword.setCompoundDrawables(null, null, null, null);
            }
        });
        Toast.makeText(activity, Utilities.interpretErrors(activity, e).getError(), Toast.LENGTH_SHORT).show();
    }

    // Debounced user name availability check, posted from the user name watcher
    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            // The spinner is shown through runOnUiThread. The text read at run time, not at
            // posting time, is what gets checked.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pbCheckUserName.setVisibility(View.VISIBLE);
                }
            });
            signUpPresenter.checkUserNameAvailability(etUserName.getText().toString());
        }
    };

    @Override
    public void onCheckUserNameAvailable(String s) {
        pbCheckUserName.setVisibility(android.view.View.GONE);
        // The presenter reports the name it checked, and it counts only if it still equals the
        // current text, ignoring case; a reply for an earlier name marks the field as taken.
        if (s.equalsIgnoreCase(etUserName.getText().toString())) {
            hideErrorFromEditText(etUserName);
        } else {
            showErrorInEditText(etUserName, "UserName already exists");
        }
        checkSignUpButtonAvailibility();
    }

    @Override
    public void onCheckUserNameNotAvailable(Throwable e) {
        pbCheckUserName.setVisibility(android.view.View.GONE);
        // The field becomes invalid with the interpreted error text, and the spinner is hidden.
        showErrorInEditText(etUserName, Utilities.interpretErrors(activity, e).getError());
    }
}
