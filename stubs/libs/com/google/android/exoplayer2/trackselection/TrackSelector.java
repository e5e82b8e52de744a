// Stand-in for ExoPlayer's TrackSelector (part of a media renderer): a type only; nothing is decoded.
package com.google.android.exoplayer2.trackselection;

public class TrackSelector {
}
