// Stand-in for Toro's ToroPlayerHelper: drives the player of one row and tells the row's listeners of its state.
package im.ene.toro.helper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import im.ene.toro.ToroPlayer;
import im.ene.toro.media.PlaybackInfo;

public abstract class ToroPlayerHelper {
    protected final List<ToroPlayer.EventListener> eventListeners = new CopyOnWriteArrayList<>();

    public abstract void initialize(PlaybackInfo playbackInfo);

    public abstract void play();

    public abstract void pause();

    public abstract boolean isPlaying();

    public abstract void release();

    public abstract PlaybackInfo getLatestPlaybackInfo();

    public abstract void setVolume(float volume);

    public void addPlayerEventListener(ToroPlayer.EventListener listener) {
        eventListeners.add(listener);
    }
}
