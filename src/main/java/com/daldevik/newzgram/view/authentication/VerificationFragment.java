/*
 * A screen for entering a six-digit verification code, whose behaviour is chosen by the integer
 * "type" argument that the factories place in the arguments bundle. For types 1 and 4 the resend
 * link is hidden, and a valid pin is passed on to ChangePasswordFragment. For types 2 and 3 the
 * pin goes to VerificationPresenter, and the presenter reports back through the onUserVerified,
 * onUserVerifiedFailure and onResendPinSuccess callbacks, each of which dismisses the progress
 * dialog shown before the request. The presenter is created and started in onCreate and stopped in
 * onDetach.
 */
package com.daldevik.newzgram.view.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.daldevik.client.model.UserFull;
import com.daldevik.client.model.VerificationPinInput;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.contractor.VerificationContracter;
import com.daldevik.newzgram.presenter.authentication.VerificationPresenter;
import com.daldevik.newzgram.utils.Progress;
import com.daldevik.newzgram.utils.SharedPrefencesHelper;
import com.daldevik.newzgram.view.common.BaseFragment;
import com.daldevik.newzgram.view.explore.MainActivity;

public class VerificationFragment extends BaseFragment implements View.OnClickListener, VerificationContracter.View {

    private TextView tvResendCode;
    private Button btSend;
    private EditText etVerificationCode;
    /**
     * Null when the fragment is built with the type-only factory, because onCreate reads it with
     * the field's own null as the default.
     */
    private String phoneNumber;
    private VerificationPresenter verificationPresenter;
    // Selects which verification flow this screen handles
    private int type;

    /**
     * Both factories store values under the keys "type" and "phoneNumber", which onCreate reads
     * back with the same keys.
     */
    public static VerificationFragment newInstance(int type){
        VerificationFragment verificationFragment = new VerificationFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        verificationFragment.setArguments(bundle);
        return verificationFragment;
    }

    public static VerificationFragment newInstance(String phoneNumber, int type){
        VerificationFragment verificationFragment = new VerificationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putInt("type", type);
        verificationFragment.setArguments(bundle);
        return verificationFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter is created and started before the arguments are read, and onDetach stops
        // it.
        verificationPresenter = new VerificationPresenter(this);
        verificationPresenter.onStart();

        if(getArguments() != null){
            // The current field values serve as defaults, so a missing key leaves phoneNumber null
            // and type 0; type 0 matches no case below, and then the send button gets no listener.
            phoneNumber = getArguments().getString("phoneNumber", phoneNumber);
            type = getArguments().getInt("type", type);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_verification, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setToolbar();
        initViews(view);

        switch (type){
            case 1:
            case 4:
                tvResendCode.setVisibility(View.GONE);
                btSend.setOnClickListener((View v) -> {
                    // A click does nothing unless the code is non-empty and exactly 6 characters
                    // long; for example "12345" is ignored with no message.
                    if(!TextUtils.isEmpty(etVerificationCode.getText().toString())){
                        if(etVerificationCode.getText().toString().length() == 6){
                            String pin = etVerificationCode.getText().toString();
                            // The transaction is added to the back stack, so pressing back from
                            // the password screen returns here.
                            activity.getSupportFragmentManager().beginTransaction()
                                    .addToBackStack(null)
                                    .replace(R.id.rlcontainer, ChangePasswordFragment.newInstance(pin))
                                    .commit();
                        }
                    }
                 });
                break;
            case 2:
            case 3:
                tvResendCode.setOnClickListener(this);
                btSend.setOnClickListener((View v) -> {
                    if(!TextUtils.isEmpty(etVerificationCode.getText().toString())){
                        if(etVerificationCode.getText().toString().length() == 6){
                            VerificationPinInput verificationPinInput = new VerificationPinInput();
                            verificationPinInput.setPin(etVerificationCode.getText().toString());
                            // The progress dialog stays up until the presenter calls
                            // onUserVerified or onUserVerifiedFailure.
                            Progress.show(activity, "Verifiying User...");
                            verificationPresenter.verifyUserWithPin(verificationPinInput);
                        }
                    }
                });
                break;
        }
    }

    private void setToolbar() {
        activity.hideAllToolbarButton();
        activity.setToolbar("");
        activity.changeToolbarColor(R.color.white);
        activity.setToolbarLeftIcon(R.drawable.ic_cross, R.color.black, view -> {
            // With entries on the back stack, it pops up to and including the entry with
            // identifier 0. With none, BaseFragment.onBackPressed sees a count of 0 and finishes
            // the activity.
            if (activity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
                activity.getSupportFragmentManager().popBackStack(0, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } else {
                onBackPressed();
            }
        });
    }

    private void initViews(View view) {
        etVerificationCode = view.findViewById(R.id.et_VerificationCode);
        tvResendCode = view.findViewById(R.id.tvLabelResendVerification);
        btSend = view.findViewById(R.id.btSend);
    }

    @Override
    public void onDetach() {
        verificationPresenter.onStop();
        super.onDetach();
    }

    @Override
    public void onClick(View view) {
        // Only the resend label is handled, and it is registered as this listener only for types 2
        // and 3.
        switch (view.getId()) {
            case R.id.tvLabelResendVerification:
                requestResendPin();
                break;
        }
    }

    private void requestResendPin() {
        Progress.show(activity, "Resending Pin");
        verificationPresenter.requestNewVerificationPin();
    }

    @Override
    public void onUserVerified(UserFull user) {
        Progress.dismiss();
        // The verified user is saved before the activity closes, so the next screen can read it
        // from preferences.
        SharedPrefencesHelper.getInstance(getActivity()).saveUser(user);
        Toast.makeText(activity, "User is verified", Toast.LENGTH_SHORT).show();
        // finish() only schedules destruction, so the fragment is still attached when
        // startActivity runs on the next line.
        activity.finish();
        startActivity(new Intent(activity, MainActivity.class));
    }

    @Override
    public void onUserVerifiedFailure(Throwable e) {
        Progress.dismiss();
        // The raw exception text, including its class name, is shown to the user.
        Toast.makeText(activity, e.toString(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResendPinSuccess() {
        Progress.dismiss();
        Toast.makeText(activity, R.string.a_pin_will_be_received_shortly, Toast.LENGTH_SHORT).show();
    }
}
