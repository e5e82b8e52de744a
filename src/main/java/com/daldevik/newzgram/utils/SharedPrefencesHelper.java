/*
 * Stores login state, the current user, settings, the push token and contact lists in the private
 * NewzicianPrefs file, mostly as Gson JSON strings. One instance is kept, and its constructor sets
 * the static prefs that every method reads, so getInstance must be called before any other method.
 * Saving login, removing it and loadSavedInfo also mirror the session into Constants. Writes use
 * apply, which updates the in-memory preferences at once and writes to disk in the background.
 */
package com.daldevik.newzgram.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.daldevik.client.ApiClient;
import com.daldevik.client.model.NotificationSettingsOutput;
import com.daldevik.client.model.SigninOutput;
import com.daldevik.client.model.UserFull;
import com.daldevik.client.model.UserPreferencesOutput;
import com.daldevik.newzgram.models.ContactList;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide wrapper over the private "NewzicianPrefs" file.
 */
public class SharedPrefencesHelper {

    private static SharedPrefencesHelper sharedPrefencesHelper;
    private static SharedPreferences prefs;

    private SharedPrefencesHelper(Context context) {
        prefs = context.getSharedPreferences("NewzicianPrefs", Context.MODE_PRIVATE);
    }

    public static SharedPrefencesHelper getInstance(Context context) {
        // Only the context from the first call is used; contexts passed later are ignored.
        if (sharedPrefencesHelper == null)
            sharedPrefencesHelper = new SharedPrefencesHelper(context);
        return sharedPrefencesHelper;
    }

    public void saveLoginInfo(SigninOutput signinOutput, int LoginType) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("currentUserId", signinOutput.getUser().getId());
        editor.putString("UID", signinOutput.getUtoken());
        editor.putInt("KEY_CLIENT", signinOutput.getSid());
        editor.putBoolean("isLoggedIn", true);
        editor.putInt("loginType", LoginType);
        editor.putString("currentUser", ApiClient.createGson().toJson(signinOutput.getUser()));
        Constants.USER = signinOutput.getUser();
        Constants.SID = signinOutput.getSid();
        Constants.UTOKEN = signinOutput.getUtoken();
        Constants.LOGIN_TYPE = LoginType;
        editor.apply();
    }

    public void removeLoginInfo() {
        // Removes the session, settings and token keys and clears Constants; currentUserId,
        // contacts_count and both contact lists stay in the file.
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("UID");
        editor.remove("KEY_CLIENT");
        editor.remove("isLoggedIn");
        editor.remove("loginType");
        editor.remove("currentUser");
        editor.remove("user_settings");
        editor.remove("notification_settings");
        editor.remove("SentToken");
        editor.remove("isTokenSent");
        Constants.USER = null;
        Constants.SID = null;
        Constants.UTOKEN = null;
        Constants.LOGIN_TYPE = -1;
        editor.apply();
    }

    public void loadSavedInfo() {
        boolean login = prefs.getBoolean("isLoggedIn", false);
        if (login) {
            // Lenient parsing accepts loosely formed JSON, and a missing user falls back to an
            // empty object.
            final JsonReader jsonReader = new JsonReader(new StringReader(prefs.getString("currentUser", "{}")));
            jsonReader.setLenient(true);
            Constants.USER = ApiClient.createGson().fromJson(jsonReader, UserFull.class);
            // A stored client id of 0, or no id at all, becomes a null SID; getSid instead returns
            // -1 when the key is missing.
            Constants.SID = prefs.getInt("KEY_CLIENT", 0) == 0 ? null : prefs.getInt("KEY_CLIENT", 0);
            Constants.UTOKEN = prefs.getString("UID", null);
            Constants.LOGIN_TYPE = prefs.getInt("loginType", -1);
        }
    }

    public String getFCMToken() {
        return prefs.getString("SentToken", null);
    }

    public boolean isTokenSent() {
        return prefs.getBoolean("isTokenSent", false);
    }

    public void saveUser(UserFull user) {
        prefs.edit().putString("currentUser", ApiClient.createGson().toJson(user)).apply();
    }

    public UserFull loadUser() {
        final JsonReader jsonReader = new JsonReader(new StringReader(prefs.getString("currentUser", "{}")));
        jsonReader.setLenient(true);
        // Also refreshes Constants.USER with the parsed user.
        return Constants.USER = ApiClient.createGson().fromJson(jsonReader, UserFull.class);
    }

    public void saveNotificationSettings(NotificationSettingsOutput notificationSettingsOutput) {
        prefs.edit().putString("notification_settings", ApiClient.createGson().toJson(notificationSettingsOutput)).apply();
    }

    public NotificationSettingsOutput loadNotificationSettings() {
        return ApiClient.createGson().fromJson(prefs.getString("notification_settings", ""), NotificationSettingsOutput.class);
    }

    public void saveUserSettings(UserPreferencesOutput userPreferencesOutput) {
        prefs.edit().putString("user_settings", ApiClient.createGson().toJson(userPreferencesOutput)).apply();
    }

    public UserPreferencesOutput loadUserSettings() {
        // When logged out, stored settings are skipped and a new object with autoplay video off is
        // returned.
        if (isLoggedIn()) {
            return ApiClient.createGson().fromJson(prefs.getString("user_settings", ""), UserPreferencesOutput.class);
        } else {
            return new UserPreferencesOutput().autoplayVideo(false);
        }
    }

    public void saveToken(String refreshedToken, boolean isSend) {
        // An empty or null token leaves the stored one in place, but the sent flag is always
        // written, in a separate edit.
        if (!TextUtils.isEmpty(refreshedToken))
            prefs.edit().putString("SentToken", refreshedToken).apply();
        prefs.edit().putBoolean("isTokenSent", isSend).apply();
    }

    public boolean isLoggedIn() {
        return prefs.getBoolean("isLoggedIn", false);
    }

    public Integer getSid() {
        return prefs.getInt("KEY_CLIENT", -1);
    }

    public String getUtoken() {
        return prefs.getString("UID", null);
    }

    public int getLoginType() {
        return prefs.getInt("loginType", -1);
    }

    public void saveContactIndex(int i) {
        prefs.edit().putInt("contacts_count", i).apply();
    }

    public int getContactIndex() {
        return prefs.getInt("contacts_count", 0);
    }

    public void saveUsersToFollow(List<ContactList> usersToFollow) {
        prefs.edit().putString("users_to_follow", ApiClient.createGson().toJson(usersToFollow)).apply();
    }

    public List<ContactList> getUsersToFollow() {
        final JsonReader jsonReader = new JsonReader(new StringReader(prefs.getString("users_to_follow", "[]")));
        jsonReader.setLenient(true);
        List<ContactList> users = ApiClient.createGson().fromJson(jsonReader, new TypeToken<List<ContactList>>() {
        }.getType());
        // A stored JSON null, as written by saveUsersToFollow(null), parses to null and is
        // replaced by an empty list.
        if (users == null) users = new ArrayList<>();
        return users;
    }

    public void saveContactsToInvite(List<ContactList> contacts) {
        prefs.edit().putString("user_contacts", ApiClient.createGson().toJson(contacts)).apply();
    }

    public List<ContactList> getContactsToInvite() {
        final JsonReader jsonReader = new JsonReader(new StringReader(prefs.getString("user_contacts", "[]")));
        jsonReader.setLenient(true);
        List<ContactList> contacts = ApiClient.createGson().fromJson(jsonReader, new TypeToken<List<ContactList>>() {
        }.getType());
        // Follows the same null-to-empty rule as getUsersToFollow.
        if (contacts == null) contacts = new ArrayList<>();
        return contacts;
    }
}
