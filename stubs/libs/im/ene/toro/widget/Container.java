// Stand-in for Toro's Container: a RecyclerView that, whenever scrolling settles and after layout or data changes,
// initialises the ToroPlayer rows whose wantsToPlay() holds, plays those its PlayerSelector picks and pauses the
// others. A row is released when it leaves the window (and all rows when the data set is replaced).
package im.ene.toro.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import im.ene.toro.PlayerSelector;
import im.ene.toro.ToroPlayer;

public class Container extends RecyclerView {
    private final List<ToroPlayer> initialized = new ArrayList<>();
    private final Runnable dispatcher = this::dispatchPlayers;
    private PlayerSelector playerSelector = PlayerSelector.DEFAULT;
    private boolean dirty;

    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            releaseAll();
            dirty = true;
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            dirty = true;
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            dirty = true;
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            dirty = true;
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            dirty = true;
        }
    };

    public Container(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayerSelector(PlayerSelector playerSelector) {
        this.playerSelector = playerSelector;
        dispatchLater();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(observer);
        }
        releaseAll();
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        dirty = true;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            dispatchLater();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (dirty || changed) {
            dirty = false;
            dispatchLater();
        }
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        dirty = true;
    }

    @Override
    public void onChildDetachedFromWindow(View child) {
        super.onChildDetachedFromWindow(child);
        ViewHolder holder = getChildViewHolder(child);
        // Releases the row without saving its PlaybackInfo, whereas Toro's Container stores the
        // detached player's info by its order so it can resume later.
        if (holder instanceof ToroPlayer && initialized.remove(holder)) {
            ((ToroPlayer) holder).release();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(dispatcher);
        releaseAll();
        super.onDetachedFromWindow();
    }

    private void dispatchLater() {
        removeCallbacks(dispatcher);
        post(dispatcher);
    }

    private void releaseAll() {
        for (ToroPlayer player : new ArrayList<>(initialized)) {
            player.release();
        }
        initialized.clear();
    }

    private void dispatchPlayers() {
        if (getScrollState() != SCROLL_STATE_IDLE) {
            return;
        }
        List<ToroPlayer> players = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            ViewHolder holder = getChildViewHolder(getChildAt(i));
            if (holder instanceof ToroPlayer && holder.getAdapterPosition() != NO_POSITION) {
                players.add((ToroPlayer) holder);
            }
        }
        Collections.sort(players, (a, b) -> Integer.compare(a.getPlayerOrder(), b.getPlayerOrder()));
        List<ToroPlayer> candidates = new ArrayList<>();
        for (ToroPlayer player : players) {
            if (player.wantsToPlay()) {
                if (!initialized.contains(player)) {
                    initialized.add(player);
                    // Passes the row's own current PlaybackInfo, whereas Toro's Container hands
                    // over the info it cached for that player order.
                    player.initialize(this, player.getCurrentPlaybackInfo());
                }
                candidates.add(player);
            }
        }
        Collection<ToroPlayer> selected = playerSelector != null
                ? playerSelector.select(this, candidates) : Collections.<ToroPlayer>emptyList();
        for (ToroPlayer player : players) {
            if (selected.contains(player)) {
                if (!player.isPlaying()) {
                    player.play();
                }
            } else if (player.isPlaying()) {
                player.pause();
            }
            player.onSettled(this);
        }
    }
}
