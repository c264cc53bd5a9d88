// Stand-in for ExoPlayer 2.8 (not served here; a device decodes and renders), the player error: why the source could not be fetched.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
