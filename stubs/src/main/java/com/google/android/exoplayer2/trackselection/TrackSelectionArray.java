// Stand-in for ExoPlayer 2.8 (not served here; a device decodes and renders), the track selections a listener is told of.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
