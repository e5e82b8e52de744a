// Stand-in for ExoPlayer's DefaultBandwidthMeter (part of a media renderer): a type only; nothing is decoded.
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter {
}
