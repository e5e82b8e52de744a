/*
 * Checks that the user manual list loads in pages and that tapping an entry opens that manual. The
 * test starts the list screen directly, waits for the first page, and scrolls to row 9 so the rest
 * loads. It then taps row 10 and compares the opened page with the manual text fetched straight
 * from the server.
 */
package com.daldevik.newzgram.view.explore;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.daldevik.newzgram.R;
import com.daldevik.newzgram.async.AppAsync;
import com.daldevik.newzgram.utils.Utils;
import com.daldevik.server.Host;
import com.daldevik.server.Hosted;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static com.daldevik.server.Host.await;
import static org.junit.Assert.assertEquals;

public class UserManualActivityTest extends Hosted {

    @Test
    public void pagesThroughTheManualsAndOpensTheOneTapped() throws Exception {
        Host.signUp("ann");
        // as the menu's row opens it (MenuActivityTest)
        Activity manuals = Host.start(new Intent(RuntimeEnvironment.getApplication(), UserManualActivity.class));
        RecyclerView list = manuals.findViewById(R.id.rvUserManuals);
        // The first page holds at least 10 entries.
        Host.runUntil(() -> list.getAdapter().getItemCount() >= 10);
        // Scrolling to row 9 near the end triggers loading of the next page.
        row(manuals, R.id.rvUserManuals, 9);
        // The full list has 12 entries.
        Host.runUntil(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("Your interests", ((TextView) row(manuals, R.id.rvUserManuals, 10).findViewById(R.id.tvUserManual_Label)).getText().toString());

        row(manuals, R.id.rvUserManuals, 10).performClick();
        Activity manual = Host.follow(manuals);
        // Row 10 is the manual with id 11; its HTML is turned into plain text to match the
        // displayed content.
        String content = Utils.fromHtml(await(new AppAsync().getParticularManual(11)).getContent()).toString();
        // Polls because the manual body loads asynchronously.
        Host.runUntil(() -> content.equals(text(manual, R.id.content)));
    }
}
