/*
 * A screen for changing the password. It checks the new and confirmation fields as the user types,
 * marking each one with an error or a check icon, and checks them again when the update button is
 * pressed. Once the checks pass, it fills the presenter's own input object and asks the presenter
 * to change the password. On success it closes; on failure it shows a dialog whose Retry sends the
 * same input object again.
 */
package com.daldevik.newzgram.view.explore;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.daldevik.client.Utilities;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.contractor.ChangePasswordSettingsContracter;
import com.daldevik.newzgram.presenter.explore.ChangePasswordPresenter;
import com.daldevik.newzgram.utils.Dialog;
import com.daldevik.newzgram.utils.Progress;
import com.daldevik.newzgram.utils.Utils;
import com.daldevik.newzgram.view.common.BaseActivity;

import java.util.regex.Pattern;

public class ChangePasswordActivity extends BaseActivity implements ChangePasswordSettingsContracter.View {

    private EditText etOldPassword;
    private EditText etNewPassword;
    private EditText etConfirmPassword;
    private Button btUpdatePassword;
    private ChangePasswordPresenter changePasswordPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        clearLightStatusBar();

        changePasswordPresenter = new ChangePasswordPresenter(this);

        // The layout must be set before setToolbar, initViews and validateFields, because they all
        // look up views by id.
        setContentView(R.layout.activity_change_password);
        setToolbar();
        initViews();
        // This must run after initViews, because the watchers are attached to the field references
        // that initViews fills in.
        validateFields();

        btUpdatePassword.setOnClickListener((View view) -> changePassword());
    }

    private void setToolbar() {
        setToolbar(getString(R.string.change_password));
        setToolbarTitleColor(R.color.white);
        setToolbarLeftIcon(R.drawable.left_icon, R.color.white, view -> finish());
    }

    private void initViews(){
        etOldPassword = findViewById(R.id.et_userOldPassword);
        etNewPassword = findViewById(R.id.et_userNewPassword);
        etConfirmPassword = findViewById(R.id.et_userConfirmPassword);
        btUpdatePassword = findViewById(R.id.btUpdatePassword);
    }

    private void validateFields() {

        etNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // find() matches anywhere in the text, so one uppercase letter or one digit at any
                // position is enough.
                Pattern uppercasePattern = Pattern.compile("[A-Z]");
                Pattern digitCasePattern = Pattern.compile("[0-9]");

                // Clears the previous check icon before the new state is applied.
                etNewPassword.setCompoundDrawables(null, null, null, null);

                // The checks run in this order and only the first failure is shown. For example,
                // if "secret12" passes Utils.isPasswordValid, it fails the uppercase check and
                // shows that message, and the digit check is not reached.
                if(!Utils.isPasswordValid(editable.toString())){
                    showErrorInEditText(etNewPassword, getString(R.string.password_characters_length_validation));
                }else if(!uppercasePattern.matcher(editable.toString()).find()){
                    showErrorInEditText(etNewPassword, getString(R.string.password_uppercase_validation));
                }else if(!digitCasePattern.matcher(editable.toString()).find()){
                    showErrorInEditText(etNewPassword, getString(R.string.password_digit_validation));
                }else {
                    hideErrorFromEditText(etNewPassword);
                }

                // The confirmation field is compared again whenever the new password changes, so
                // editing the new password after confirming it marks the pair as mismatched.
                if(!etNewPassword.getText().toString().contentEquals(etConfirmPassword.getText())){
                    showErrorInEditText(etConfirmPassword, getString(R.string.passwords_does_not_match_validation));
                }else {
                    hideErrorFromEditText(etConfirmPassword);
                }
            }
        });

        etConfirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                etConfirmPassword.setCompoundDrawables(null, null, null, null);
                if(TextUtils.isEmpty(editable.toString())){
                    showErrorInEditText(etConfirmPassword, getString(R.string.password_must_not_empty_validation));
                }

                if(!etNewPassword.getText().toString().contentEquals(etConfirmPassword.getText())){
                    showErrorInEditText(etConfirmPassword, getString(R.string.passwords_does_not_match_validation));
                }else {
                    hideErrorFromEditText(etConfirmPassword);
                }
            }
        });
    }

    /**
     * setError with a drawable needs bounds already set, so the icon is bounded to its intrinsic
     * size first. The tag records the field's latest result: false here and true in
     * hideErrorFromEditText.
     */
    private void showErrorInEditText(final EditText editText, final String error) {
        Drawable errorDrawable = getResources().getDrawable(R.drawable.validation_failed);
        errorDrawable.setBounds(0, 0, errorDrawable.getIntrinsicWidth(), errorDrawable.getIntrinsicHeight());
        editText.setError(error, errorDrawable);
        editText.setTag(false);
    }

    private void hideErrorFromEditText(final EditText editText) {
        editText.setError(null, null);
        // The check icon is placed on the right using resource-id bounds, replacing the error
        // icon.
        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.validation_passed, 0);
        editText.setTag(true);
    }

    private void changePassword(){

        // The trimmed copies are what the checks below validate and what is submitted.
        String newPassword = etNewPassword.getText().toString().trim();
        String confirmPassword = etConfirmPassword.getText().toString().trim();

        Pattern uppercasePattern = Pattern.compile("[A-Z]");
        Pattern digitCasePattern = Pattern.compile("[0-9]");

        // Each failed check sets its message and returns, so nothing is sent until every check
        // passes.
        if(!Utils.isPasswordValid(newPassword)){
            etNewPassword.setError(getString(R.string.password_characters_length_validation));
            return;
        }else if(!uppercasePattern.matcher(newPassword).find()){
            etNewPassword.setError(getString(R.string.password_must_have_atleast_one_uppercase_letter_validation));
            etNewPassword.requestFocus();
            return;
        }else if(!digitCasePattern.matcher(newPassword).find()){
            etNewPassword.setError(getString(R.string.password_must_have_atleast_one_digit_validation));
            etNewPassword.requestFocus();
            return;
        }else{
            etNewPassword.setError(null);
        }

        if(TextUtils.isEmpty(confirmPassword)){
            etConfirmPassword.setError(getString(R.string.password_must_not_empty_validation));
            etConfirmPassword.requestFocus();
            return;
        }else if(!etNewPassword.getText().toString().contentEquals(etConfirmPassword.getText())){
            etConfirmPassword.setError(getString(R.string.passwords_does_not_match_validation));
            etConfirmPassword.requestFocus();
            return;
        }else {
            etConfirmPassword.setError(null);
        }

        // The input object belongs to the presenter and is filled in place; the Retry button in
        // onChangePasswordFailure resends this same object. The old password is sent as typed,
        // without trimming or checks.
        changePasswordPresenter.getChangePasswordInput().setOldPassword(etOldPassword.getText().toString());
        changePasswordPresenter.getChangePasswordInput().setNewPassword(newPassword);
        changePasswordPresenter.getChangePasswordInput().setPasswordConfirmation(confirmPassword);

        // The progress dialog is dismissed in onChangePasswordSuccess or onChangePasswordFailure.
        Progress.show(this, getString(R.string.changing_password));
        changePasswordPresenter.changePassword(changePasswordPresenter.getChangePasswordInput());
    }

    @Override
    public void onChangePasswordSuccess() {
        Progress.dismiss();
        Toast.makeText(this, "Password Changed", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onChangePasswordFailure(Throwable e) {
        Progress.dismiss();

        // The error text comes from Utilities.interpretErrors. Cancel has no listener, so it only
        // dismisses the dialog, assuming Dialog behaves that way.
        Dialog.getInstance(this)
                .alert("Oops",
                Utilities.interpretErrors(this, e).getError(),
                "Retry",
                "Cancel",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(changePasswordPresenter.getChangePasswordInput()!=null){
                            changePasswordPresenter.changePassword(changePasswordPresenter.getChangePasswordInput());
                        }
                    }
                },
                null);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the presenter once the activity is destroyed.
        changePasswordPresenter.onStop();
    }
}
