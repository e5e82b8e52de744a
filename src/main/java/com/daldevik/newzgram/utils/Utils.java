package com.daldevik.newzgram.utils;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Patterns;

import com.google.firebase.iid.FirebaseInstanceId;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.models.ContactList;
import com.daldevik.newzgram.view.addpost.GetMediaFragment;
import com.daldevik.newzgram.view.authentication.AuthenticationActivity;
import com.daldevik.newzgram.view.explore.NewsDetailActivity;
import com.daldevik.newzgram.view.messages.ConversationActivity;
import com.daldevik.newzgram.view.profile.ProfileActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Utils {

    private static final String CHANNEL_ID = "newzgram";

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Only international numbers are accepted, written with a leading "+" or "00": "+4915112345678"
     * and "004915112345678" pass, "015112345678" does not. Callers send the digits after the prefix.
     */
    public static boolean isValidPhone(String phone) {
        return phone != null && phone.matches("(\\+|00)[0-9]{6,15}");
    }

    /**
     * A letter followed by letters, digits, "_" or ".", so an email or phone never counts as one.
     */
    public static boolean isValidUserName(String userName) {
        return userName != null && userName.matches("[A-Za-z][A-Za-z0-9_.]*");
    }

    /**
     * The length rule only: at least 8 characters. Callers check upper-case letters and digits.
     */
    public static boolean isPasswordValid(String password) {
        return password != null && password.length() >= 8;
    }

    /**
     * Opens sign-in on top of the current screen; after signing in it closes again (code 1)
     * instead of starting the main screen.
     */
    public static void goToLoginScreen(Context context) {
        Intent intent = new Intent(context, AuthenticationActivity.class);
        intent.putExtra("JaneRoe", 1);
        intent.putExtra("userNotVerified", true);
        startActivity(context, intent);
    }

    /**
     * Opens the pin screen for the stored user.
     */
    public static void goForVerification(Context context) {
        Intent intent = new Intent(context, AuthenticationActivity.class);
        intent.putExtra("JaneRoe", 1);
        intent.putExtra("userNotVerified", false);
        startActivity(context, intent);
    }

    private static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * True when contacts may be read; otherwise asks for them under requestCode and returns false.
     */
    public static boolean checkContactRequestPermissions(Activity activity, int requestCode) {
        return checkAndRequest(activity, requestCode, Manifest.permission.READ_CONTACTS);
    }

    /**
     * True when the camera and storage may be used to pick an image; otherwise asks for those
     * missing under requestCode and returns false.
     */
    public static boolean checkAndRequestPermissions(Activity activity, int requestCode) {
        return checkAndRequest(activity, requestCode, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static boolean checkAndRequest(Activity activity, int requestCode, String... permissions) {
        if (GetMediaFragment.hasPermissions(activity, permissions)) {
            return true;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return false;
    }

    /**
     * The device's contacts that have a phone number or an email, ordered by name. A contact
     * without a name gets "".
     */
    public static List<ContactList> getEmailsNPhones(Context context) {
        Map<String, ContactList> contacts = new LinkedHashMap<>();
        readContactData(context, ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                ContactsContract.CommonDataKinds.Phone.NUMBER, contacts, true);
        readContactData(context, ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                ContactsContract.CommonDataKinds.Email.ADDRESS, contacts, false);
        List<ContactList> list = new ArrayList<>(contacts.values());
        Collections.sort(list, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        return list;
    }

    private static void readContactData(Context context, Uri uri, String valueColumn,
                                        Map<String, ContactList> contacts, boolean isPhone) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{
                ContactsContract.Data.CONTACT_ID, ContactsContract.Data.DISPLAY_NAME,
                ContactsContract.Data.PHOTO_THUMBNAIL_URI, valueColumn}, null, null, null);
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String id = cursor.getString(0);
                String value = cursor.getString(3);
                if (id == null || TextUtils.isEmpty(value)) {
                    continue;
                }
                ContactList contact = contacts.get(id);
                if (contact == null) {
                    String name = cursor.getString(1);
                    contact = new ContactList(id, name == null ? "" : name, cursor.getString(2));
                    contacts.put(id, contact);
                }
                List<String> values = isPhone ? contact.getPhone() : contact.getEmail();
                if (!values.contains(value)) {
                    values.add(value);
                }
            }
        } finally {
            cursor.close();
        }
    }

    public static String join(List<String> list, String separator) {
        return TextUtils.join(separator, list);
    }

    /**
     * The initials of a name, at most two: "Ann Lee" gives "AL", "Ann Marie Lee" gives "AM".
     */
    public static String getInitials(String fullName) {
        StringBuilder letters = new StringBuilder();
        for (String name : fullName.split(" ")) {
            if (!name.isEmpty() && letters.length() < 2) {
                letters.append(name.charAt(0));
            }
        }
        return letters.toString();
    }

    /**
     * "sports" gives "Sports"; null or "" come back as they are.
     */
    public static String firstLetterCap(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    /**
     * A null text gives an empty one.
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        if (html == null) {
            html = "";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    /**
     * The ISO country code of the SIM, else of the network, else of the device locale; never null,
     * but may be "".
     */
    public static String getUserCountry(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            if (!TextUtils.isEmpty(manager.getSimCountryIso())) {
                return manager.getSimCountryIso();
            }
            if (!TextUtils.isEmpty(manager.getNetworkCountryIso())) {
                return manager.getNetworkCountryIso();
            }
        }
        return Locale.getDefault().getCountry();
    }

    /**
     * A new file under ImageUpload's folder: type 0 an image (.jpg), 1 a video (.mp4). Null for
     * another type or when the folder cannot be made.
     */
    public static File getOutputMediaFile(int type) {
        File folder = new File(ImageUpload.PATH_CACHE);
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        if (type == 0) {
            return new File(folder, "IMG_" + timeStamp + ".jpg");
        } else if (type == 1) {
            return new File(folder, "VID_" + timeStamp + ".mp4");
        }
        return null;
    }

    /**
     * The screen a notification opens, numbered as NotificationAdapter numbers them: 0 (follow)
     * opens the follower's profile (resourceId), 8 (chat message) the conversation (resourceId),
     * and the post types 3, 4, 5 and 7 the post (postId, else resourceId). Any other type opens
     * the post when a postId is given, and otherwise there is nothing to open (null).
     */
    public static Intent getIntentForNotification(Context context, int type, int resourceId, int postId, String message) {
        Intent intent;
        switch (type) {
            case 0:
                intent = new Intent(context, ProfileActivity.class);
                intent.putExtra("user_id", resourceId);
                break;
            case 8:
                intent = new Intent(context, ConversationActivity.class);
                intent.putExtra("resourceId", resourceId);
                break;
            case 3:
            case 4:
            case 5:
            case 7:
                intent = new Intent(context, NewsDetailActivity.class);
                intent.putExtra("post_id", postId != -1 ? postId : resourceId);
                break;
            default:
                if (postId == -1) {
                    return null;
                }
                intent = new Intent(context, NewsDetailActivity.class);
                intent.putExtra("post_id", postId);
                break;
        }
        return intent;
    }

    public static void createNotification(Context context, int notificationId, String title, String message, PendingIntent pendingIntent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(notificationId, builder.build());
    }

    /**
     * The saved push token, or else the one FirebaseInstanceId holds, saved as not yet sent. Null
     * while the device has none.
     */
    public static String initFCMOrGetToken(Context context) {
        String token = SharedPrefencesHelper.getInstance(context).getFCMToken();
        if (token == null) {
            token = FirebaseInstanceId.getInstance().getToken();
            if (token != null) {
                SharedPrefencesHelper.getInstance(context).saveToken(token, false);
            }
        }
        return token;
    }
}
