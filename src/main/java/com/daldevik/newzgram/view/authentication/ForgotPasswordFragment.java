/*
 * Starts a password reset from an email address or phone number. requestResetPassword checks the
 * field and fills a new PasswordResetRequestInput with either the email or the phone without its
 * prefix. It then shows progress and calls ForgotPasswordPresenter. The presenter reports to
 * onSuccess, which opens VerificationFragment in email mode 4 or phone mode 1 on the back stack,
 * or to onFailure, which offers a retry of the same input. The presenter is started in onCreate
 * and stopped in onDetach.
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
import com.daldevik.client.model.PasswordResetRequestInput;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.contractor.ForgotPasswordContractor;
import com.daldevik.newzgram.presenter.authentication.ForgotPasswordPresenter;
import com.daldevik.newzgram.utils.Dialog;
import com.daldevik.newzgram.utils.Progress;
import com.daldevik.newzgram.utils.Utils;
import com.daldevik.newzgram.view.common.BaseFragment;

/*
* This class is for when user forgot his/her password and wants to reset.
* */
public class ForgotPasswordFragment extends BaseFragment implements View.OnClickListener, ForgotPasswordContractor.View {

    private Button btSendCode;
    private EditText etEmailOrPhone;
    private ForgotPasswordPresenter forgotPassPresenter;
    /**
     * The last request sent. onSuccess reads its email to choose the branch, and the retry in
     * onFailure resends this same object.
     */
    private PasswordResetRequestInput passResetInput;
    /**
     * The phone number with a leading "00" or "+" removed.
     */
    private String phoneOnly;

    public static ForgotPasswordFragment newInstance() {
        return new ForgotPasswordFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        forgotPassPresenter = new ForgotPasswordPresenter(this);
        forgotPassPresenter.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_forgot_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolbarForFragment();
        initViews(view);
        btSendCode.setOnClickListener(this);
    }

    private void setToolbarForFragment() {
        activity.hideAllToolbarButton();
        activity.changeToolbarColor(R.color.white);
        activity.setToolbarLeftIcon(R.drawable.ic_cross, R.color.black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initViews(View view) {
        etEmailOrPhone = view.findViewById(R.id.et_userEmailOrPhone);
        btSendCode = view.findViewById(R.id.bt_sendCode);
    }

    @Override
    public void onSuccess() {
        Progress.dismiss();
        // Only the email branch of requestResetPassword sets an email, so an empty email here
        // means the phone path was taken.
        if (!TextUtils.isEmpty(passResetInput.getEmail())) {
            Toast.makeText(activity, R.string.an_email_is_send_to_your_email_please_check_your_email,
                    Toast.LENGTH_SHORT).show();
            activity.getSupportFragmentManager().beginTransaction()
                    .addToBackStack(SignInFragment.class.getName())
                    .replace(R.id.rlcontainer, VerificationFragment.newInstance(4))
                    .commit();
        } else {
            Toast.makeText(activity, R.string.a_pin_will_be_received_shortly, Toast.LENGTH_SHORT)
                    .show();
            activity.getSupportFragmentManager().beginTransaction()
                    .addToBackStack(SignInFragment.class.getName())
                    .replace(R.id.rlcontainer, VerificationFragment.newInstance(etEmailOrPhone.getText().toString(), 1))
                    .commit();
        }
    }

    @Override
    public void onFailure(Throwable t) {
        Progress.dismiss();
        etEmailOrPhone.requestFocus();
        // Retry dismisses the dialog and resends passResetInput without reading the field again.
        // Cancel has no listener.
        Dialog.getInstance(activity).alert("Error", Utilities.interpretErrors(activity, t).getError(), "Retry", "Cancel", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog.getInstance(activity).dismiss();
                forgotPassPresenter.requestResetPassword(passResetInput);
            }
        }, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_sendCode:
                requestResetPassword();
                break;
        }

    }

    private void requestResetPassword() {
        // A fresh input on each click keeps an email or phone from an earlier attempt from being
        // sent again.
        passResetInput = new PasswordResetRequestInput();
        String userNameOrEmailOrPhone = etEmailOrPhone.getText().toString().trim();
        if (TextUtils.isEmpty(userNameOrEmailOrPhone)) {
            etEmailOrPhone.setError(getString(R.string.this_field_cannot_be_empty_validation));
            return;
        } else if (!TextUtils.isEmpty(userNameOrEmailOrPhone) && Utils.isValidEmail(userNameOrEmailOrPhone)) {
            etEmailOrPhone.setError(null);
            passResetInput.setEmail(userNameOrEmailOrPhone);
        } else if (!TextUtils.isEmpty(userNameOrEmailOrPhone) &&  Utils.isValidPhone(userNameOrEmailOrPhone)) {
            // Strips the international prefix: "0012345" becomes "12345" and "+12345" becomes
            // "12345".
            if(userNameOrEmailOrPhone.startsWith("00")){
                phoneOnly = userNameOrEmailOrPhone.substring(2, userNameOrEmailOrPhone.length());
            }else if(userNameOrEmailOrPhone.startsWith("+")){
                phoneOnly = userNameOrEmailOrPhone.substring(1, userNameOrEmailOrPhone.length());
            }
            etEmailOrPhone.setError(null);
            passResetInput.setPhone(phoneOnly);
        } else {
            etEmailOrPhone.setError(getString(R.string.email_or_phone_incorrect_validation));
            return;
        }
        // The progress dialog is dismissed in onSuccess or onFailure.
        Progress.show(activity, "Sending Request...");
        forgotPassPresenter.requestResetPassword(passResetInput);

    }

    @Override
    public void onDetach() {
        // Stops the presenter before the fragment leaves its activity.
        forgotPassPresenter.onStop();
        super.onDetach();
    }
}
