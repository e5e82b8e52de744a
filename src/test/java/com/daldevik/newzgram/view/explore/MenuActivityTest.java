/*
 * Covers the menu screen reached from the Profile tab. Its two helpers are reused by the other
 * explore tests: openMenu walks the real path from Home to the menu, and alert reads the message
 * of the app's dialog. One test checks the user header, the row count and the screens that rows 1
 * to 3 open. The other test checks that rows 4 to 6 show the server's About, Terms and Legal
 * texts. Rows are addressed by adapter position, so reordering the menu changes these indexes here
 * and in MenuActivitySignOutTest.
 */
package com.daldevik.newzgram.view.explore;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldevik.client.model.StaticContentOutput;
import com.daldevik.client.model.UserFull;
import com.daldevik.client.model.UserProfileInput;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.async.AppAsync;
import com.daldevik.newzgram.presenter.explore.MenuPresenter;
import com.daldevik.newzgram.utils.SharedPrefencesHelper;
import com.daldevik.server.Host;
import com.daldevik.server.Hosted;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static com.daldevik.server.Host.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MenuActivityTest extends Hosted {

    /** Signed in: Home, the Profile tab, its menu icon: the menu. */
    static MenuActivity openMenu() {
        // setup() runs the activity through create, start and resume, so its views exist before
        // the click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_Profile).performClick();
        View more = main.findViewById(R.id.ivToolbarRightIconMore);
        // The more icon is not visible right after the tab opens, and clicking it before it shows
        // would start nothing.
        Host.runUntil(() -> more.getVisibility() == View.VISIBLE);
        more.performClick();
        // Host.follow hands back the activity that the icon started.
        return (MenuActivity) Host.follow(main);
    }

    /** The message of the app's alert on screen, or "". */
    static String alert() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Yields null when there is no dialog, when the latest one is closed, or when it lacks the
        // message view.
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.tvDialogMessage);
        // An absent message becomes "", so callers can use contains() without a null check.
        return message == null ? "" : message.getText().toString();
    }

    @Test
    public void showsTheUserWithPictureAndTheEightRowsOpeningTheirScreens() throws Exception {
        UserFull ann = Host.signUp("ann");
        UserProfileInput edit = new UserProfileInput();
        // A 30 by 20 picture is uploaded and its id set as the profile picture.
        edit.setProfilePictureId(upload(png(30, 20)));
        // The updated user is saved locally because the menu reads the name and picture from
        // there.
        SharedPrefencesHelper.getInstance(RuntimeEnvironment.getApplication())
                .saveUser(await(new AppAsync().updateProfile(String.valueOf(ann.getId()), edit)));

        MenuActivity menu = openMenu();
        assertEquals("ann", text(menu, R.id.userName));
        ImageView image = menu.findViewById(R.id.userImage);
        // the picture loaded, circle-cropped to the view's size (the grey placeholder is 48 px)
        Host.runUntil(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == image.getWidth());
        // Eight rows, addressed below by position 0 to 7.
        assertEquals(8, ((RecyclerView) menu.findViewById(R.id.rvMenu)).getAdapter().getItemCount());
        assertEquals("logout", ((TextView) row(menu, R.id.rvMenu, 7).findViewById(R.id.tvMenuName)).getText().toString());
        Class<?>[] screens = {SettingsActivity.class, InviteActivity.class, UserManualActivity.class};
        // Positions 1, 2 and 3 map in order onto screens[0..2]; a reordered menu breaks this loop.
        for (int i = 0; i < 3; i++) {
            row(menu, R.id.rvMenu, i + 1).performClick();
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aboutTermsAndLegalShowTheServersTexts() throws Exception {
        Host.signUp("ann");
        // The support content is fetched directly so the pages can be compared with the server's
        // own texts.
        StaticContentOutput support = await(new AppAsync().getSupportContent());
        // as the Profile tab's menu icon opens it (above)
        Activity menu = Host.start(new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class));
        // The menu's presenter is read by reflection to tell when its fetch has finished.
        MenuPresenter fetched = ReflectionHelpers.getField(menu, "presenter");
        // Legals arriving is taken as the signal that all three texts are loaded, so the taps
        // below open filled pages.
        Host.runUntil(() -> fetched.getLegals() != null);
        // Each entry pairs the expected toolbar title with the expected body for rows 4, 5 and 6.
        String[][] pages = {{menu.getString(R.string.about_us), support.getAbout()},
                {menu.getString(R.string.terms_amp_conditions), support.getTerms()}, {menu.getString(R.string.legal_info), support.getLegals()}};
        for (int i = 0; i < 3; i++) {
            row(menu, R.id.rvMenu, 4 + i).performClick();
            Activity page = Host.follow(menu);
            assertEquals(pages[i][0], text(page, R.id.tvToolbarTitle));
            assertEquals(pages[i][1], text(page, R.id.content));
        }
    }
}
