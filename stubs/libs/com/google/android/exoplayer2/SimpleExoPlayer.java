// Stand-in for ExoPlayer's SimpleExoPlayer (a media renderer): decodes nothing, but keeps the state its callers set
// and read (play-when-ready, volume, position, repeat mode) and tells its listeners of state changes. Once prepared
// it reports buffering and then ready, on the main thread, as a player with its media loaded would.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.ExtractorMediaSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer {
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int state = Player.STATE_IDLE;
    private boolean playWhenReady;
    private float volume = 1f;
    private long position;
    private int repeatMode;
    private ExtractorMediaSource source;

    SimpleExoPlayer() {
    }

    public void prepare(ExtractorMediaSource mediaSource) {
        source = mediaSource;
        setState(Player.STATE_BUFFERING);
        handler.post(() -> {
            if (source == mediaSource) {
                setState(Player.STATE_READY);
            }
        });
    }

    private void setState(int newState) {
        state = newState;
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            setState(state);
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return state;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    public void seekTo(long positionMs) {
        position = positionMs;
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void release() {
        source = null;
        state = Player.STATE_IDLE;
        listeners.clear();
    }
}
