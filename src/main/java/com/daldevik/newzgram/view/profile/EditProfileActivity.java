/*
 * Lets the signed-in user edit the cached profile (name, status, gender, country, one contact
 * field and the picture) and submit it through EditProfilePresenter. onCreate wires the views,
 * starts the country fetch and fills the form from the user stored in SharedPrefencesHelper.
 * onFetchCountrySuccess builds the name list that the country picker dialog uses. A new photo goes
 * from SimpleImageSelect to CropProfileImageActivity (request 4321) and then to the ImageUpload
 * service, whose reply in onReceiveResult stores the uploaded image id on the presenter.
 * updateProfile checks the form, packs it into a UserProfileInput, and the presenter's success or
 * failure callback dismisses the progress dialog.
 */
package com.daldevik.newzgram.view.profile;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.daldevik.client.Utilities;
import com.daldevik.client.model.DocumentOuput;
import com.daldevik.client.model.UserFull;
import com.daldevik.client.model.UserProfileInput;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.contractor.EditProfileContractor;
import com.daldevik.newzgram.presenter.explore.EditProfilePresenter;
import com.daldevik.newzgram.utils.DetacheableResultReceiver;
import com.daldevik.newzgram.utils.Dialog;
import com.daldevik.newzgram.utils.ImageUpload;
import com.daldevik.newzgram.utils.Progress;
import com.daldevik.newzgram.utils.SharedPrefencesHelper;
import com.daldevik.newzgram.utils.Utils;
import com.daldevik.newzgram.view.common.BaseActivity;
import com.daldevik.newzgram.view.explore.PhotoViewerActivity;
import com.samkazmi.simpleimageselect.SimpleImageSelect;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @desc This controller edits the user profile data.
 **/
public class EditProfileActivity extends BaseActivity implements View.OnClickListener, EditProfileContractor.View, DetacheableResultReceiver.Receiver {

    private ImageView ivUserProfilePic, ivCross, ivMaleTick, ivFemaleTick, ivEditProfilePic, ivRetry;
    private EditText etFirstName, etLastName, etUserDescription, etUserName, etEmail, etPhoneNumber, etSelectCountry;
    private TextView tvMaleLabel, tvFemaleLabel, tvFetchAutomatically;
    private RelativeLayout rlMaleOption, rlFemaleOption;
    private List<String> countryName;
    private Button btUpdateProfile;
    private EditProfilePresenter presenter;
    /**
     * Local path returned by SimpleImageSelect. It is passed to the crop screen, and because
     * cropping overwrites that file it is also the path that gets uploaded.
     */
    private String image;
    /**
     * Carries the upload service's result back to onReceiveResult; it is created in onCreate and
     * placed in the upload intent.
     */
    private DetacheableResultReceiver resultReceiver;

    /**
     * These flags are set by setUserValues when the cached user already has an email or a phone,
     * and they decide which contact field updateProfile sends.
     */
    private boolean isAccountCreatedWithEmail = false;
    private boolean isAccountCreatedWithPhone = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clearLightStatusBar();
        setContentView(R.layout.activity_edit_profile);
        presenter = new EditProfilePresenter(this);
        presenter.onStart();
        setToolbar();
        initViews();
        setClickListeners();
        // The country fetch starts before the form is filled; its success callback may later
        // replace the country text with the matching list name.
        presenter.fetchAllCountries();
        presenter.setUserId(String.valueOf(SharedPrefencesHelper.getInstance(this).loadUser().getId()));
        setUserValues();
        // Created after the form is filled; it has to exist before onActivityResult starts any
        // upload.
        resultReceiver = new DetacheableResultReceiver(new Handler());
        resultReceiver.setReceiver(this);
    }

    /**
     * @desc This method sets the user value's
     **/
    private void setUserValues() {
        if (SharedPrefencesHelper.getInstance(this).loadUser().getProfilePicture() != null) {
            Glide.with(this)
                    .load(SharedPrefencesHelper.getInstance(this).loadUser().getProfilePicture().getUrl())
                    .apply(RequestOptions.circleCropTransform()
                            .placeholder(R.drawable.iv_circle_grey)
                            .error(R.drawable.iv_circle_grey)
                    )
                    .into(ivUserProfilePic);
        }
        if (SharedPrefencesHelper.getInstance(this).loadUser().getStatusUpdate() != null)
            etUserDescription.setText(SharedPrefencesHelper.getInstance(this).loadUser().getStatusUpdate());


        etUserName.setText(SharedPrefencesHelper.getInstance(this).loadUser().getUsername() == null ? "" : SharedPrefencesHelper.getInstance(this).loadUser().getUsername());
        String name = SharedPrefencesHelper.getInstance(this).loadUser().getName();
        // Splits the name on spaces. "Ann Lee" gives first "Ann" and last "Lee"; "Ann Marie Lee"
        // gives first "Ann" and last "Marie Lee"; words after the third are dropped, so "A B C D"
        // keeps "B C" as the last name.
        if (name != null && name.trim().contains(" ")) {
            String[] split = name.split(" ");
            if (split.length > 2) {
                String firstName = split[0];
                String lastName1 = split[1];
                String lastName2 = split[2];
                etFirstName.setText(SharedPrefencesHelper.getInstance(this).loadUser().getName() == null ? "" : firstName);
                etLastName.setText(SharedPrefencesHelper.getInstance(this).loadUser().getName() == null ? "" : lastName1 + " " + lastName2);
            } else {
                String firstName = split[0];
                String lastName = split[1];
                etFirstName.setText(SharedPrefencesHelper.getInstance(this).loadUser().getName() == null ? "" : firstName);
                etLastName.setText(SharedPrefencesHelper.getInstance(this).loadUser().getName() == null ? "" : lastName);
            }
        } else {
            etFirstName.setText(SharedPrefencesHelper.getInstance(this).loadUser().getName() == null ? "" : SharedPrefencesHelper.getInstance(this).loadUser().getName());
        }
        // An existing email is shown read-only and marks the account as email-based; the phone
        // block below does the same for a phone number.
        if (!TextUtils.isEmpty(SharedPrefencesHelper.getInstance(this).loadUser().getEmail())) {
            etEmail.setText(SharedPrefencesHelper.getInstance(this).loadUser().getEmail());
            isAccountCreatedWithEmail = true;
            etEmail.setEnabled(false);
        }
        if (!TextUtils.isEmpty(SharedPrefencesHelper.getInstance(this).loadUser().getPhone())) {
            etPhoneNumber.setText(SharedPrefencesHelper.getInstance(this).loadUser().getPhone());
            isAccountCreatedWithPhone = true;
            etPhoneNumber.setEnabled(false);
        }
        // A true gender ticks male and false ticks female; null leaves both ticks as the layout
        // defines them.
        if (SharedPrefencesHelper.getInstance(this).loadUser().getGender() != null) {
            if (SharedPrefencesHelper.getInstance(this).loadUser().getGender()) {
                ivMaleTick.setVisibility(View.VISIBLE);
                tvMaleLabel.setTextColor(ContextCompat.getColor(this, R.color.black));
            } else if (!SharedPrefencesHelper.getInstance(this).loadUser().getGender()) {
                ivFemaleTick.setVisibility(View.VISIBLE);
                tvFemaleLabel.setTextColor(ContextCompat.getColor(this, R.color.black));
            } else {
                ivMaleTick.setVisibility(View.GONE);
                tvMaleLabel.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                ivFemaleTick.setVisibility(View.GONE);
                tvFemaleLabel.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
            }
        }
        // Shows the cached country name at once; onFetchCountrySuccess may later replace it and
        // reveal the clear icon.
        if (SharedPrefencesHelper.getInstance(this).loadUser().getCountry() != null) {
            etSelectCountry.setText(SharedPrefencesHelper.getInstance(this).loadUser().getCountry().getName());
        }
    }

    /**
     * @desc This method sets the toolbar
     **/
    private void setToolbar() {
        setToolbar("Edit");
        setToolbarTitleColor(R.color.white);
        setToolbarLeftIcon(R.drawable.left_icon, R.color.white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * @desc This method initializes views
     **/
    private void initViews() {
        ivRetry = findViewById(R.id.ivRetry);
        ivUserProfilePic = findViewById(R.id.ivUserProfileImage);
        ivEditProfilePic = findViewById(R.id.ivEditProfilePic);
        etUserDescription = findViewById(R.id.etStatusorDescription);
        etUserName = findViewById(R.id.etUserName);
        etFirstName = findViewById(R.id.etFirstName);
        etLastName = findViewById(R.id.etLastName);
        etEmail = findViewById(R.id.etUserEmail);
        etPhoneNumber = findViewById(R.id.etPhone);
        rlMaleOption = findViewById(R.id.rlMaleOption);
        rlFemaleOption = findViewById(R.id.rlFemaleOption);
        etSelectCountry = findViewById(R.id.etSelectCountry);
        // TYPE_NULL keeps the keyboard from opening, so the field only acts as a trigger for the
        // picker through its click and focus listeners.
        etSelectCountry.setInputType(InputType.TYPE_NULL);
        ivCross = findViewById(R.id.ivCross);
        tvMaleLabel = findViewById(R.id.tvMaleLabel);
        tvFemaleLabel = findViewById(R.id.tvFemaleLabel);
        ivMaleTick = findViewById(R.id.ivMaleTick);
        ivFemaleTick = findViewById(R.id.ivFemaleTick);
        btUpdateProfile = findViewById(R.id.btUpdate);
        tvFetchAutomatically = findViewById(R.id.tvFetchAutomatically);
    }

    /**
     * @desc This method sets the click listeners
     **/
    private void setClickListeners(){
        ivRetry.setOnClickListener(this);
        ivEditProfilePic.setOnClickListener(this);
        etSelectCountry.setOnClickListener(this);
        // A touch on an EditText that is not yet focused gives it focus rather than a click, so
        // this focus listener covers the first tap.
        etSelectCountry.setOnFocusChangeListener((v, hasFocus) -> {
            if(hasFocus){
                openCountryDialog();
            }
        });
        ivCross.setOnClickListener(this);
        rlMaleOption.setOnClickListener(this);
        rlFemaleOption.setOnClickListener(this);
        btUpdateProfile.setOnClickListener(this);
        tvFetchAutomatically.setOnClickListener(this);
        ivUserProfilePic.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlMaleOption:
                ivMaleTick.setVisibility(View.VISIBLE);
                tvMaleLabel.setTextColor(ContextCompat.getColor(this, R.color.black));
                ivFemaleTick.setVisibility(View.GONE);
                tvFemaleLabel.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                break;
            case R.id.rlFemaleOption:
                ivFemaleTick.setVisibility(View.VISIBLE);
                tvFemaleLabel.setTextColor(ContextCompat.getColor(this, R.color.black));
                ivMaleTick.setVisibility(View.GONE);
                tvMaleLabel.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                break;
            case R.id.etSelectCountry:
                openCountryDialog();
                break;
            case R.id.ivUserProfileImage:
                // Opens the full-screen viewer only when the cached user has a picture with a
                // non-empty URL.
                if (SharedPrefencesHelper.getInstance(EditProfileActivity.this).loadUser().getProfilePicture() == null) {
                    break;
                }
                final String profileImageUrl = SharedPrefencesHelper.getInstance(EditProfileActivity.this).loadUser().getProfilePicture().getUrl();
                if (profileImageUrl != null && !profileImageUrl.equals("")) {
                    Intent intent = new Intent(EditProfileActivity.this, PhotoViewerActivity.class);
                    intent.putExtra("image_url", profileImageUrl);
                    startActivity(intent);
                }
                break;
            case R.id.ivCross:
                etSelectCountry.setText("");
                ivCross.setVisibility(View.GONE);
                break;
            case R.id.ivEditProfilePic:
                // Request code 2003 matches onRequestPermissionsResult, which opens the picker
                // once the requested permissions are granted. The picked image comes back through
                // the else branch of onActivityResult.
                if (Utils.checkAndRequestPermissions(this, 2003)) {
                    SimpleImageSelect.chooseSingleImage(3, this);
                }
                break;
            case R.id.btUpdate:
                updateProfile();
                break;
            case R.id.tvFetchAutomatically:
                // Compares the device country code with each list code ignoring case, so "us"
                // matches "US", and shows the first match's name; with no match the field is left
                // unchanged.
                String countryCode = Utils.getUserCountry(this);
                for (int x = 0; x < presenter.getCountryList().size(); x++) {
                    if (countryCode.equalsIgnoreCase(presenter.getCountryList().get(x).getCode())) {
                        etSelectCountry.setText(presenter.getCountryList().get(x).getName());
                        break;
                    }
                }
                break;
            case R.id.ivRetry:
                // Retry starts again from the crop screen with the same picked image.
                ivRetry.setVisibility(View.GONE);
                uploadImage();
                break;
        }
    }

    /**
     * @desc This method updates the user profile
     **/
    private void updateProfile() {
        // Fields are set only when they have a value; the image id exists only after an upload has
        // finished.
        UserProfileInput userProfileInput = new UserProfileInput();
        if (presenter.getImageId() != null) {
            userProfileInput.setProfilePictureId(presenter.getImageId());
        }
        if (!etUserDescription.getText().toString().equals("")) {
            userProfileInput.setStatusUpdate(etUserDescription.getText().toString());
        }
        // A first name is required. First and last names are joined with one space, a first name
        // alone is sent as it is, and an empty first name stops the update with an error.
        if (!etFirstName.getText().toString().equals("") && !etLastName.getText().toString().equals("")) {
            userProfileInput.setName(etFirstName.getText().toString() + " " + etLastName.getText().toString());
        } else if (!etFirstName.getText().toString().equals("") && etLastName.getText().toString().equals("")) {
            userProfileInput.setName(etFirstName.getText().toString());
        } else {
            etFirstName.setError("Please set First Name");
            etFirstName.requestFocus();
            return;
        }

        // Only the contact field the account was not created with is sent. An email account may
        // add a phone, a phone account may add an email, and any other combination sends neither.
        if (isAccountCreatedWithEmail && !isAccountCreatedWithPhone) {
            userProfileInput.setEmail(null);
            if (!etPhoneNumber.getText().toString().equals("")) {
                if (Utils.isValidPhone(etPhoneNumber.getText().toString())) {
                    String phoneValue = "";
                    // Strips a leading "00" or "+", so "+4712345678" and "004712345678" both send
                    // "4712345678".
                    if (etPhoneNumber.getText().toString().startsWith("00")) {
                        String startsWuth = "00";
                        phoneValue = etPhoneNumber.getText().toString().substring(startsWuth.length(), etPhoneNumber.getText().toString().length());
                    } else if (etPhoneNumber.getText().toString().startsWith("+")) {
                        String startsWuth = "+";
                        phoneValue = etPhoneNumber.getText().toString().substring(startsWuth.length(), etPhoneNumber.getText().toString().length());
                    }
                    etPhoneNumber.setError(null);
                    userProfileInput.setPhone(phoneValue);

                } else {
                    etPhoneNumber.requestFocus();
                    etPhoneNumber.setError("Enter a valid Phone Number");
                    return;
                }
            }
        } else if (isAccountCreatedWithPhone && !isAccountCreatedWithEmail) {
            userProfileInput.setPhone(null);
            if (!TextUtils.isEmpty(etEmail.getText())) {
                if (Utils.isValidEmail(etEmail.getText().toString())) {
                    userProfileInput.setEmail(etEmail.getText().toString());
                    etEmail.setError(null);
                } else {
                    etEmail.requestFocus();
                    etEmail.setError("Enter a valid Email Address");
                    return;
                }
            } else {
                userProfileInput.setEmail(null);
            }
        } else {
            userProfileInput.setEmail(null);
            userProfileInput.setPhone(null);
        }



        // Gender is read from which tick is visible; when neither is visible, null is sent.
        if (ivMaleTick.getVisibility() == View.VISIBLE) {
            userProfileInput.setGender(true);
        } else if (ivFemaleTick.getVisibility() == View.VISIBLE) {
            userProfileInput.setGender(false);
        } else {
            userProfileInput.setGender(null);
        }
        // The country text is mapped back to its id by exact name match. A name that is not in the
        // list sets no id, while an empty field calls countryId with -1.
        String countryValue = etSelectCountry.getText().toString();
        if (!TextUtils.isEmpty(countryValue)) {
            for (int x = 0; x < presenter.getCountryList().size(); x++) {
                if (countryValue.equals(presenter.getCountryList().get(x).getName())) {
                    userProfileInput.setCountryId(presenter.getCountryList().get(x).getId());
                    break;
                }
            }
        } else {
            userProfileInput.countryId(-1);
        }
        // Dismissed in onUpdateProfileSuccess or onUpdateProfileFailure.
        Progress.show(this, "Updating Profile");
        // The presenter keeps this input, so the Retry action in onUpdateProfileFailure can send
        // it again.
        presenter.setUserProfileInput(userProfileInput);
        presenter.updateProfile();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 4321 comes from the crop screen. The cropped file keeps the same path, so the
        // preview skips both caches, which would otherwise show the old image. The file is then
        // handed to the ImageUpload service.
        if (requestCode == 4321 && resultCode == RESULT_OK) {
            String urlImage = data.getStringExtra("url");
            Glide.with(this)
                    .load(urlImage)
                    .apply(RequestOptions.circleCropTransform())
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true))
                    .into(ivUserProfilePic);

            Progress.show(this, "Uploading Image...");
            DocumentOuput documentOuput = new DocumentOuput();
            documentOuput.setFilePath(image);
            // Media type 0 is sent both inside the JSON and as a separate extra.
            documentOuput.setMediaType(0);
            Intent documentUploadIntent = new Intent(this, ImageUpload.class);
            // The receiver travels in the intent so the service can report back to
            // onReceiveResult.
            documentUploadIntent.putExtra("receiver", resultReceiver);
            documentUploadIntent.putExtra("media_type", documentOuput.getMediaType());
            documentUploadIntent.putExtra("documentInput", new Gson().toJson(documentOuput));
            startService(documentUploadIntent);

        } else {
            // Any other result is treated as the image picker's. The returned path is stored and
            // passed straight on to the crop screen.
            try {
                image = SimpleImageSelect.onActivityResult(this, requestCode, resultCode, data);
                uploadImage();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean isPermissionGranted = false;

        // Every result for request 2003 must be granted, and a single denial returns without
        // opening the picker. For other request codes the flag stays false and nothing happens.
        if (requestCode == 2003) {
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    isPermissionGranted = true;
                } else {
                    return;
                }
            }
        }

        if (isPermissionGranted) {
            // The picker opens only if the permission check passes again.
            if (Utils.checkAndRequestPermissions(EditProfileActivity.this, 2003)) {
                SimpleImageSelect.chooseSingleImage(3, this);
            }
        }
    }

    /**
     * @desc This method navigates from current activity to crop profile image activity for image crop
     **/
    private void uploadImage() {
        // A null path shows a toast instead of launching the crop screen.
        if (image != null) {
            Intent intent = new Intent(this, CropProfileImageActivity.class);
            intent.putExtra("ImageUrl", image);
            startActivityForResult(intent, 4321);
        } else {
            Toast.makeText(this, "Image Url is corrupt", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @desc This method opens dialog to select user country
     **/
    private void openCountryDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(EditProfileActivity.this);
        dialog.setTitle("Select Country");
        // countryName stays null until onFetchCountrySuccess runs, so the dialog only opens after
        // the country fetch has succeeded.
        if (countryName != null) {
            // Sorting in place reorders countryName itself, so the index "which" points into the
            // same sorted list the adapter shows.
            Collections.sort(countryName);
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.select_country_dialog_text_layout, countryName);
            dialog.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    String strName = countryName.get(which);
                    ivCross.setVisibility(View.VISIBLE);
                    etSelectCountry.setText(strName);
                }
            });
            dialog.show();
        } else {
            Toast.makeText(this, "Country List is Empty", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFetchCountrySuccess() {
        // Rebuilt from the presenter's list on each call; the names keep the presenter's order
        // until the dialog sorts them.
        countryName = new ArrayList<>();
        for (int x = 0; x < presenter.getCountryList().size(); x++) {
            countryName.add(x, presenter.getCountryList().get(x).getName());
        }
        if (SharedPrefencesHelper.getInstance(EditProfileActivity.this).loadUser().getCountry() != null) {
            for (int x = 0; x < presenter.getCountryList().size(); x++) {
                // A match by id replaces the cached country text with the list's name and shows
                // the clear icon.
                if (SharedPrefencesHelper.getInstance(EditProfileActivity.this).loadUser().getCountry().getId().equals(presenter.getCountryList().get(x).getId())) {
                    etSelectCountry.setText(presenter.getCountryList().get(x).getName());
                    ivCross.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
    }

    @Override
    public void onFetchCountryFailure(Throwable throwable) {
        Toast.makeText(this, Utilities.interpretErrors(this, throwable).getError(), Toast.LENGTH_SHORT).show();
        // The screen closes when the countries cannot be fetched, because the country picker and
        // the id lookup in updateProfile both read that list.
        finish();
    }

    @Override
    public void onUpdateProfileSuccess(UserFull userFull) {
        Progress.dismiss();
        // Saves the returned user locally so later loadUser calls see the update, then reports
        // RESULT_OK to the caller.
        SharedPrefencesHelper.getInstance(EditProfileActivity.this).saveUser(userFull);
        setResult(RESULT_OK);
        Toast.makeText(this, "Profile Updated Successfully", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onUpdateProfileFailure(Throwable throwable) {
        Progress.dismiss();
        Dialog.getInstance(this).alert("Error", Utilities.interpretErrors(this, throwable).getError(), "Retry", "Cancel",
                view -> {
                    Dialog.getInstance(this).dismiss();
                    // Sends again the input already stored on the presenter.
                    presenter.updateProfile();
                }, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the presenter that onCreate started.
        presenter.onStop();
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // 201 marks a successful upload, and the returned id is stored for the next updateProfile.
        // Any other code shows the retry icon.
        if (resultCode == 201) {
            Progress.dismiss();
            presenter.setImageId(resultData.getInt("id"));
            Toast.makeText(this, "Image Upload SuccessFully", Toast.LENGTH_SHORT).show();
        } else {
            Progress.dismiss();
            ivRetry.setVisibility(View.VISIBLE);
        }
    }
}
