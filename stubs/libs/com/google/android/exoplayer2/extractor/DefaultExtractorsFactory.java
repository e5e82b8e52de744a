// Stand-in for ExoPlayer's DefaultExtractorsFactory (part of a media renderer): a type only; nothing is decoded.
package com.google.android.exoplayer2.extractor;

public class DefaultExtractorsFactory {
}
