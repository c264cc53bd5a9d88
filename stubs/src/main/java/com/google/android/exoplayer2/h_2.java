// Stand-in for ExoPlayer 2.8 (not served here; a device decodes and renders), the player error: why the source could not be fetched.
package com.google.android.exoplayer2;

public final class h_2 extends Exception {
    h_2(Throwable cause) {
        super(cause);
    }
}
