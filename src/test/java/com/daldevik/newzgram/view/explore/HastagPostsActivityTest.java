/*
 * Checks that tapping a hashtag in a Home row's title opens the tag's post list. That list must
 * show only the posts carrying the tag, newest first, and load them in two pages as it is
 * scrolled. The shown helper reads the title actually laid out at a position, so each wait depends
 * on what is on screen rather than on adapter contents alone.
 */
package com.daldevik.newzgram.view.explore;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.daldevik.newzgram.R;
import com.daldevik.server.Host;
import com.daldevik.server.Hosted;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

import static com.daldevik.newzgram.view.explore.PostActionsTest.home;
import static com.daldevik.newzgram.view.explore.PostActionsTest.post;
import static com.daldevik.newzgram.view.explore.PostActionsTest.tapLink;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The qualifier gives a 1200dp-tall screen, so more rows are laid out at once.
 */
@Config(qualifiers = "h1200dp")
public class HastagPostsActivityTest extends Hosted {

    /** The title shown at this position, or null while no post row is laid out there. */
    static String shown(RecyclerView list, int position) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        // A row of another view type may have no title view, and then the result is null rather
        // than an error.
        TextView title = row == null ? null : row.itemView.findViewById(R.id.tvPostTitle);
        return title == null ? null : title.getText().toString();
    }

    @Test
    public void aTagInARowTitleListsItsPostsPageAfterPage() throws Exception {
        Host.signUp("ann");
        post("Sunny day", "");
        // Twelve tagged posts and one untagged one: the tag list must end at twelve, which shows
        // the untagged post is left out.
        for (int i = 1; i <= 12; i++) post("Storm " + i + " #rain", "");
        RecyclerView home = home(1);

        // Row 0 is the newest post, Storm 12, and the tap lands on the #rain part of its title.
        tapLink(PostActionsTest.row(home, 0).findViewById(R.id.tvPostTitle), "#rain");
        Activity tag = Host.follow((Activity) home.getContext());
        assertTrue(tag instanceof HastagPostsActivity);
        RecyclerView list = tag.findViewById(R.id.rvHashTagPost);
        Host.runUntil(() -> "Storm 12 #rain".equals(shown(list, 0)));

        // The returned list is read only after the scrolls below, so it collects the inserts made
        // from here on.
        List<String> inserted = inserts(list);
        list.scrollToPosition(10);
        Host.runUntil(() -> list.getAdapter().getItemCount() == 12);
        // Exactly one insert entry, 10+2, must be recorded for the page that arrives when position
        // 10 is scrolled to.
        assertEquals(Collections.singletonList("10+2"), inserted);
        list.scrollToPosition(11);
        Host.runUntil(() -> shown(list, 11) != null);
        // Newest first, so the last position holds the oldest tagged post.
        assertEquals("Storm 1 #rain", shown(list, 11));
        list.scrollToPosition(0);
        Host.runUntil(() -> shown(list, 0) != null);
        assertEquals("Storm 12 #rain", shown(list, 0));
        assertTrue(((TextView) tag.findViewById(R.id.tvEmptyView)).getVisibility() != android.view.View.VISIBLE);
    }
}
