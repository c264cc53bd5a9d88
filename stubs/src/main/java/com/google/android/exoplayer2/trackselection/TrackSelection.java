// Stand-in for ExoPlayer 2.8 (not served here; a device decodes and renders), the track selection type and its factory type.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
    interface Factory {
    }
}
