/*
 * Exercises sign-in, sign-up, the username check, phone verification, pin resend and password
 * reset by tapping through AuthenticationActivity's fragments. The results are then checked in the
 * app's SharedPrefencesHelper and in NewzServer.shared(). openSignIn and openVerificationFor set
 * the main and auth fields, and every other helper reads views from whichever fragment currently
 * fills auth's rlcontainer, so one of those two must run before any field is touched. Users come
 * either from Host.signUp or from phoneUser, which goes through AppAsync and stores the session as
 * the app does after sign-up.
 */
package com.daldevik.newzgram.view.authentication;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daldevik.client.model.SignupInput;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.async.AppAsync;
import com.daldevik.newzgram.utils.Constants;
import com.daldevik.newzgram.utils.SharedPrefencesHelper;
import com.daldevik.newzgram.view.explore.MainActivity;
import com.daldevik.server.Host;
import com.daldevik.server.Hosted;
import com.daldevik.server.NewzServer;
import com.facebook.FacebookActivity;
import com.facebook.login.FacebookActivityResult;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs through AuthenticationActivity and its fragments, against the server replacement. */
public class AuthenticationActivityTest extends Hosted {

    /**
     * Set by the open helpers and read by each test after them; auth is the activity MainActivity
     * started.
     */
    private MainActivity main;
    private Activity auth;

    private static SharedPrefencesHelper prefs() {
        return SharedPrefencesHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /** As a guest: MainActivity, then the Profile tab, which opens the sign-in screen. */
    private void openSignIn() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_Profile).performClick();
        auth = Host.follow(main);
        assertTrue(screen() instanceof SignInFragment);
    }

    private Fragment screen() {
        return ((AuthenticationActivity) auth).getSupportFragmentManager().findFragmentById(R.id.rlcontainer);
    }

    private <T extends View> T field(int id) {
        // Looks inside the current fragment's view, so after a screen change the same id finds the
        // new fragment's field, as with et_userEmailOrPhone on sign-in and forgot password.
        return screen().getView().findViewById(id);
    }

    private void type(int id, String text) {
        ((EditText) field(id)).setText(text);
    }

    private void click(int id) {
        field(id).performClick();
        // Idling runs what the click posted to the main looper before the test reads the outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void signIn(String who, String password) {
        type(R.id.et_userEmailOrPhone, who);
        type(R.id.et_userPassword, password);
        click(R.id.bt_signIn);
    }

    private String error(int id) {
        CharSequence error = ((EditText) field(id)).getError();
        // null when the field shows no error.
        return error == null ? null : error.toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A user signed up with a phone through the app's AppAsync, not yet verified, its session kept as sign-up keeps it. */
    private static void phoneUser(String name, String phone) {
        SignupInput input = new SignupInput().username(name);
        input.setName(name);
        input.setPhone(phone);
        input.setPassword("Password1");
        input.setPasswordConfirmation("Password1");
        // Login type 1 is saved, the same value that password sign-in asserts below.
        prefs().saveLoginInfo(Host.await(new AppAsync().signUpUser(input)), 1);
    }

    @Test
    public void signInWithUserNameEmailAndPhone() throws Exception {
        phoneUser("bob", "491701234567");
        Host.signUp("ann");
        String device = FirebaseInstanceId.getInstance().getToken();
        // Each pair is what is typed and whose account it should open: the phone is accepted with
        // +, with 00 and with a leading space, and all three forms reach bob, who was stored as
        // 491701234567.
        String[][] tries = {{"ann", "ann"}, {"ann@example.org", "ann"}, {"+491701234567", "bob"}, {"00491701234567", "bob"}, {" +491701234567", "bob"}};
        for (String[] t : tries) {
            // Signed out before each try so that the Profile tab leads to the sign-in screen.
            prefs().removeLoginInfo();
            openSignIn();
            signIn(t[0], "Password1");
            Host.runUntil(auth::isFinishing);
            assertTrue(prefs().isLoggedIn());
            assertEquals(1, Constants.LOGIN_TYPE);
            assertEquals(t[1], prefs().loadUser().getUsername());
            // The device's Firebase token must be registered with the server for the signed-in
            // user.
            assertTrue(NewzServer.shared().udids(t[1]).contains(device));
            main.findViewById(R.id.iv_Profile).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Tapping Profile again now shows the profile instead of the sign-in screen.
            Host.runUntil(() -> t[1].equals(((TextView) main.findViewById(R.id.tvUserName)).getText().toString()));
        }
    }

    @Test
    public void signInMistakes() throws Exception {
        Host.signUp("ann");
        prefs().removeLoginInfo();
        openSignIn();
        // The last dialog before the attempt; the same one afterwards shows that local validation
        // stopped the request before any new dialog.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        signIn("ann smith!", "short");
        assertEquals(auth.getString(R.string.username_email_phone_incorrect_validation), error(R.id.et_userEmailOrPhone));
        assertEquals(auth.getString(R.string.password_characters_validation), error(R.id.et_userPassword));
        assertSame(before, ShadowDialog.getLatestDialog());
        click(R.id.tvForgotPassword);
        assertTrue(screen() instanceof ForgotPasswordFragment);
        auth.findViewById(R.id.ivToolbarLeftIcon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        signIn("ann", "Password2");
        // A wrong password is reported through the server's message in a toast, and the screen
        // stays open with nobody signed in.
        Host.runUntil(() -> "\u2022 Invalid login or password.".equals(toast()));
        assertFalse(prefs().isLoggedIn());
        assertFalse(auth.isFinishing());
    }

    @Test
    public void signInWithFacebookAfterVisitingSignUp() throws Exception {
        openSignIn();
        click(R.id.bt_signUp);
        assertTrue(screen() instanceof SignUpFragment);
        auth.findViewById(R.id.ivToolbarLeftIcon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(R.id.bt_signInWithFacebook);
        ShadowActivity.IntentForResult started = shadowOf(auth).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), started.intent.getComponent().getClassName());
        // The Facebook result is faked with a granted token; the account that comes back is stored
        // with login type 2.
        shadowOf(auth).receiveResult(started.intent, Activity.RESULT_OK, FacebookActivityResult.granted(started.intent, "fb-token-ann"));
        Host.runUntil(auth::isFinishing);
        assertEquals(2, prefs().getLoginType());
        String name = prefs().loadUser().getUsername();
        assertTrue(NewzServer.shared().udids(name).contains(FirebaseInstanceId.getInstance().getToken()));

        prefs().removeLoginInfo();
        openSignIn();
        click(R.id.bt_signInWithFacebook);
        started = shadowOf(auth).getNextStartedActivityForResult();
        // A cancelled result gives a toast and leaves no session.
        shadowOf(auth).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Login with Facebook was cancelled", toast());
        assertFalse(prefs().isLoggedIn());
    }

    @Test
    public void userNameCheckWhileTyping() throws Exception {
        Host.signUp("ann");
        prefs().removeLoginInfo();
        openSignIn();
        click(R.id.bt_signUp);
        type(R.id.et_userName, "Ann");
        // The check runs while typing and, as asserted, "Ann" is refused because ann exists.
        Host.runUntil(() -> "UserName already exists".equals(error(R.id.et_userName)));
        type(R.id.et_userName, "carl");
        // A free name sets the field's tag to TRUE, clears the error and shows a right-hand
        // drawable.
        Host.runUntil(() -> Boolean.TRUE.equals(field(R.id.et_userName).getTag()));
        assertNull(error(R.id.et_userName));
        assertNotNull(((EditText) field(R.id.et_userName)).getCompoundDrawables()[2]);
    }

    @Test
    public void signUpWithEmailThenPhone() throws Exception {
        String[][] tries = {{"dora", "dora@example.org"}, {"eve", "+491709876543"}};
        for (String[] t : tries) {
            prefs().removeLoginInfo();
            openSignIn();
            click(R.id.bt_signUp);
            type(R.id.et_userName, t[0]);
            type(R.id.et_name, "Dora Eve");
            type(R.id.et_userEmailOrPhone, t[1]);
            type(R.id.et_userPassword, "password1");
            // Password rules are checked as the user types: the uppercase rule is reported first,
            // then the digit rule.
            assertEquals(auth.getString(R.string.password_uppercase_validation), error(R.id.et_userPassword));
            type(R.id.et_userPassword, "Password");
            assertEquals(auth.getString(R.string.password_digit_validation), error(R.id.et_userPassword));
            type(R.id.et_userPassword, "Password1");
            type(R.id.et_userConfirmPassword, "Password2");
            assertEquals(auth.getString(R.string.passwords_does_not_match_validation), error(R.id.et_userConfirmPassword));
            // The button stays disabled while the confirmation differs, even after the name check
            // has passed.
            Host.runUntil(() -> Boolean.TRUE.equals(field(R.id.et_userName).getTag()));
            assertFalse(field(R.id.bt_signUp).isEnabled());
            type(R.id.et_userConfirmPassword, "Password1");
            assertTrue(field(R.id.bt_signUp).isEnabled());
            click(R.id.bt_signUp);
            Host.runUntil(() -> screen() instanceof VerificationFragment);
            assertTrue(prefs().isLoggedIn());
            // The server keeps phone numbers without the +, so the lookup strips it; an email is
            // unchanged by the replace.
            assertEquals(t[0], NewzServer.shared().user(t[1].replace("+", "")).getUsername());
        }
        // Only the last, phone-based sign-up is checked for the pin toast.
        assertEquals(auth.getString(R.string.a_pin_will_be_received_shortly), toast());
    }

    /** The signed-in, unverified user bob on MainActivity taps a tab that needs a verified account. */
    private void openVerificationFor(int tab) throws Exception {
        // bob has a phone and is signed in but not verified, so the chosen tab opens verification
        // instead of its own screen.
        phoneUser("bob", "491701234567");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(tab).performClick();
        auth = Host.follow(main);
        assertTrue(screen() instanceof VerificationFragment);
    }

    @Test
    public void verifyWithThePin() throws Exception {
        openVerificationFor(R.id.iv_AddPost);
        String pin = NewzServer.shared().pin("bob");
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        // Five digits are refused before any request is made, so no dialog appears.
        type(R.id.et_VerificationCode, "12345");
        click(R.id.btSend);
        assertSame(before, ShadowDialog.getLatestDialog());
        // A six-digit code that surely differs from the real pin; the server answers 422 and bob
        // stays unverified.
        type(R.id.et_VerificationCode, pin.equals("000000") ? "111111" : "000000");
        click(R.id.btSend);
        Host.runUntil(() -> toast() != null && toast().contains("HTTP 422"));
        assertFalse(NewzServer.shared().user("bob").getPhoneVerified());
        type(R.id.et_VerificationCode, pin);
        click(R.id.btSend);
        Host.runUntil(() -> "User is verified".equals(toast()));
        assertTrue(NewzServer.shared().user("bob").getPhoneVerified());
        assertTrue(prefs().loadUser().getPhoneVerified());
        assertTrue(auth.isFinishing());
        // On success the activity finishes, and MainActivity is what it starts next.
        assertTrue(Host.follow(auth) instanceof MainActivity);
    }

    @Test
    public void resendThePin() throws Exception {
        openVerificationFor(R.id.iv_Messages);
        String first = NewzServer.shared().pin("bob");
        // Each resend gives bob a different pin from the one before.
        click(R.id.tvLabelResendVerification);
        Host.runUntil(() -> auth.getString(R.string.a_pin_will_be_received_shortly).equals(toast()));
        assertNotEquals(first, NewzServer.shared().pin("bob"));
    }

    /** Forgot password from the sign-in screen, the pin, the new password, then signing in with it. */
    private void resetPassword(String who) throws Exception {
        prefs().removeLoginInfo();
        openSignIn();
        click(R.id.tvForgotPassword);
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        click(R.id.bt_sendCode);
        // An empty field is refused locally, again without a dialog.
        assertEquals(auth.getString(R.string.this_field_cannot_be_empty_validation), error(R.id.et_userEmailOrPhone));
        assertSame(before, ShadowDialog.getLatestDialog());
        type(R.id.et_userEmailOrPhone, who);
        click(R.id.bt_sendCode);
        Host.runUntil(() -> screen() instanceof VerificationFragment);
        // The pin is read from the server, keyed without the + when a phone is used.
        type(R.id.et_VerificationCode, NewzServer.shared().pin(who.replace("+", "")));
        click(R.id.btSend);
        assertTrue(screen() instanceof ChangePasswordFragment);
        type(R.id.et_userPassword, "newpassword1");
        type(R.id.et_userConfirmPassword, "newpassword1");
        click(R.id.bt_changePassword);
        // The new password is checked on submit, and the lowercase pair fails the uppercase rule.
        assertEquals(auth.getString(R.string.password_must_have_atleast_one_uppercase_letter_validation), error(R.id.et_userPassword));
        type(R.id.et_userPassword, "Newpassword1");
        type(R.id.et_userConfirmPassword, "Newpassword1");
        click(R.id.bt_changePassword);
        Host.runUntil(() -> screen() instanceof SignInFragment);
        assertEquals("Your Password has changed", toast());
        // The same identifier now signs in with the new password.
        signIn(who, "Newpassword1");
        Host.runUntil(auth::isFinishing);
        assertTrue(prefs().isLoggedIn());
    }

    @Test
    public void forgotPasswordByEmailThenPhone() throws Exception {
        // Both users exist before the first reset; the second reset changes who is signed in from
        // ann to bob.
        phoneUser("bob", "491701234567");
        Host.signUp("ann");
        resetPassword("ann@example.org");
        assertEquals("ann", prefs().loadUser().getUsername());
        resetPassword("+491701234567");
        assertEquals("bob", prefs().loadUser().getUsername());
    }
}
