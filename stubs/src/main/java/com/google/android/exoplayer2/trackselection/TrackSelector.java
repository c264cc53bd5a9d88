// Stand-in for ExoPlayer 2.8 (not served here; a device decodes and renders), the track selector type.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
