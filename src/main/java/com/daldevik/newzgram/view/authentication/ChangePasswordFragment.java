/*
 * Lets the user set a new password after a reset, using the pin handed in through newInstance. On
 * a click of the done button, changePassword checks the two fields and stops at the first failing
 * rule. It then builds a ResetPasswordInput from the trimmed password, its confirmation and the
 * pin, shows a progress dialog and passes the input to ChangePasswordPresenter. The presenter
 * answers through onSuccess or onFailure, and both dismiss that dialog. On success the container
 * goes back to SignInFragment.
 */
package com.daldevik.newzgram.view.authentication;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.daldevik.client.Utilities;
import com.daldevik.client.model.ResetPasswordInput;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.contractor.ChangePasswordContracter;
import com.daldevik.newzgram.presenter.authentication.ChangePasswordPresenter;
import com.daldevik.newzgram.utils.Progress;
import com.daldevik.newzgram.utils.Utils;
import com.daldevik.newzgram.view.common.BaseFragment;

import java.util.regex.Pattern;

public class ChangePasswordFragment extends BaseFragment implements View.OnClickListener, ChangePasswordContracter.View {

    private Button btDone;
    private EditText etPassword;
    private EditText etConfirmPassword;
    private ChangePasswordPresenter changePasswordPresenter;
    /**
     * The reset pin from the arguments. It stays null when the fragment was created without
     * arguments.
     */
    private String code;

    public static ChangePasswordFragment newInstance(String pinCode) {
        ChangePasswordFragment changePasswordFragment = new ChangePasswordFragment();
        Bundle args = new Bundle();
        args.putString("code", pinCode);
        changePasswordFragment.setArguments(args);
        return changePasswordFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created and started in onCreate, before any view exists. It must exist
        // before changePassword can run.
        changePasswordPresenter = new ChangePasswordPresenter(this);
        changePasswordPresenter.onStart();
        if (getArguments() != null) {
            code = getArguments().getString("code");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_change_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolbar();
        initViews(view);
        btDone.setOnClickListener(this);
    }

    private void setToolbar() {
        activity.setToolbar(getString(R.string.change_password));
        activity.setToolbarTitleColor(R.color.black);
        activity.setToolbarLeftIcon(R.drawable.left_icon, R.color.black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Checks run in order: the length rule in Utils.isPasswordValid, then an uppercase letter A–Z,
     * then a digit 0–9. find() matches the character anywhere, so "Abcdefg1" passes both pattern
     * checks and "abcdefg1" fails the uppercase one. Each failure sets one error and returns, so
     * the user sees a single password error at a time.
     */
    private void changePassword() {
        String password = etPassword.getText().toString().trim();
        String confirmPassword = etConfirmPassword.getText().toString().trim();

        Pattern upperCase = Pattern.compile("[A-Z]");
        Pattern digit = Pattern.compile("[0-9]");

        if (!Utils.isPasswordValid(password)) {
            etPassword.setError(getString(R.string.password_characters_length_validation));
            return;
        } else if (!upperCase.matcher(password).find()) {
            etPassword.setError(getString(R.string.password_must_have_atleast_one_uppercase_letter_validation));
            etPassword.requestFocus();
            return;
        } else if (!digit.matcher(password).find()) {
            etPassword.setError(getString(R.string.password_must_have_atleast_one_digit_validation));
            etPassword.requestFocus();
            return;
        } else {
            // Clears an error left over from an earlier failed attempt.
            etPassword.setError(null);
        }

        if (TextUtils.isEmpty(confirmPassword)) {
            etConfirmPassword.setError(getString(R.string.password_must_not_empty_validation));
            etConfirmPassword.requestFocus();
            return;
        } else if (!etPassword.getText().toString().contentEquals(etConfirmPassword.getText())) {
            etConfirmPassword.setError(getString(R.string.passwords_does_not_match_validation));
            etConfirmPassword.requestFocus();
            return;
        } else {
            etConfirmPassword.setError(null);
        }
        ResetPasswordInput passwordInput = new ResetPasswordInput();
        passwordInput.setPassword(password);
        passwordInput.setPasswordConfirmation(confirmPassword);
        passwordInput.setPin(code);
        // The dialog shown here stays up until the presenter calls onSuccess or onFailure.
        Progress.show(activity, getString(R.string.resetting_password));
        changePasswordPresenter.changePassword(passwordInput);

    }

    private void initViews(View view) {
        etPassword = view.findViewById(R.id.et_userPassword);
        etConfirmPassword = view.findViewById(R.id.et_userConfirmPassword);
        btDone = view.findViewById(R.id.bt_changePassword);
    }

    @Override
    public void onSuccess() {
        Progress.dismiss();
        Toast.makeText(activity, "Your Password has changed", Toast.LENGTH_SHORT).show();
        // Replaces the container without a back-stack entry, so Back does not return to this form.
        // The 2 becomes SignInFragment's code, and any code other than 1 makes it open
        // MainActivity after sign-in.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.rlcontainer, SignInFragment.newInstance(2))
                .commit();
    }

    @Override
    public void onFailure(Throwable t) {
        Progress.dismiss();
        // Utilities.interpretErrors turns the throwable into an object whose getError text is
        // shown.
        Toast.makeText(activity, Utilities.interpretErrors(activity, t).getError(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_changePassword:
                changePassword();
                break;
        }

    }


}
