// Stand-in for Toro's PlaybackInfo (where a row's video stands): the ExoPlayer stand-in decodes nothing, so there is
// no position to carry.
package im.ene.toro.media;

public class PlaybackInfo {
}
