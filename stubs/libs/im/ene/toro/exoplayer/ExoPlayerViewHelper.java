// Stand-in for Toro's ExoPlayerViewHelper: plays a row's video Uri on the ExoPlayer stand-in shown in the row's
// SimpleExoPlayerView, and turns the player's states into the row's buffering/playing/paused/completed events.
package im.ene.toro.exoplayer;

import android.net.Uri;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import im.ene.toro.ToroPlayer;
import im.ene.toro.helper.ToroPlayerHelper;
import im.ene.toro.media.PlaybackInfo;
import im.ene.toro.widget.Container;

public class ExoPlayerViewHelper extends ToroPlayerHelper {
    private final Container container;
    private final ToroPlayer player;
    private final Uri uri;
    private SimpleExoPlayer exoPlayer;

    public ExoPlayerViewHelper(Container container, ToroPlayer player, Uri uri) {
        this.container = container;
        this.player = player;
        this.uri = uri;
    }

    @Override
    public void initialize(PlaybackInfo playbackInfo) {
        // playbackInfo is not used here, whereas Toro's helper restores the window and position
        // that it carries.
        if (exoPlayer != null) {
            return;
        }
        exoPlayer = ExoPlayerFactory.newSimpleInstance(container.getContext(), null);
        exoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                for (ToroPlayer.EventListener listener : eventListeners) {
                    if (playbackState == Player.STATE_BUFFERING) {
                        listener.onBuffering();
                    } else if (playbackState == Player.STATE_READY) {
                        if (playWhenReady) {
                            listener.onPlaying();
                        } else {
                            listener.onPaused();
                        }
                    } else if (playbackState == Player.STATE_ENDED) {
                        listener.onCompleted();
                    }
                }
            }
        });
        exoPlayer.prepare(new ExtractorMediaSource(uri, null, null, null, null));
        ((SimpleExoPlayerView) player.getPlayerView()).setPlayer(exoPlayer);
    }

    @Override
    public void play() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(true);
        }
    }

    @Override
    public void pause() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
        }
    }

    @Override
    public boolean isPlaying() {
        return exoPlayer != null && exoPlayer.getPlayWhenReady();
    }

    @Override
    public void release() {
        if (exoPlayer != null) {
            ((SimpleExoPlayerView) player.getPlayerView()).setPlayer(null);
            exoPlayer.release();
            exoPlayer = null;
        }
        eventListeners.clear();
    }

    @Override
    public PlaybackInfo getLatestPlaybackInfo() {
        // This is always a new, empty PlaybackInfo, whereas Toro's helper reports the player's
        // current window and position.
        return new PlaybackInfo();
    }

    @Override
    public void setVolume(float volume) {
        if (exoPlayer != null) {
            exoPlayer.setVolume(volume);
        }
    }
}
