// Stand-in for ExoPlayer's DefaultDataSourceFactory (part of a media renderer): nothing is loaded.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public class DefaultDataSourceFactory {
    public DefaultDataSourceFactory(Context context, String userAgent, DefaultBandwidthMeter listener) {
    }
}
