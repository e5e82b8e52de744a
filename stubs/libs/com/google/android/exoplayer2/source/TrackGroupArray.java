// Stand-in for ExoPlayer's TrackGroupArray (part of a media renderer): a type only; nothing is decoded.
package com.google.android.exoplayer2.source;

public class TrackGroupArray {
}
