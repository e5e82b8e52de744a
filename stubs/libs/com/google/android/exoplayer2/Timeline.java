// Stand-in for ExoPlayer's Timeline (part of a media renderer): a type only; nothing is decoded.
package com.google.android.exoplayer2;

public class Timeline {
}
