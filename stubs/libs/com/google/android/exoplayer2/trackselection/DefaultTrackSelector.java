// Stand-in for ExoPlayer's DefaultTrackSelector (part of a media renderer): nothing is selected; nothing is decoded.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends TrackSelector {
    public DefaultTrackSelector(AdaptiveTrackSelection.Factory factory) {
    }
}
