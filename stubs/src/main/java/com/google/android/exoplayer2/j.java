// Stand-in for ExoPlayer 2.8 (not served here; a device decodes and renders), the player factory.
package com.google.android.exoplayer2;

public final class j {
    public static ae a(ac renderersFactory, com.google.android.exoplayer2.trackselection.g trackSelector, p loadControl) {
        return new ae();
    }
}
