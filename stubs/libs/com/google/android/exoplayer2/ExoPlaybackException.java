// Stand-in for ExoPlayer's ExoPlaybackException (part of a media renderer): a type only; nothing is decoded.
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {
}
