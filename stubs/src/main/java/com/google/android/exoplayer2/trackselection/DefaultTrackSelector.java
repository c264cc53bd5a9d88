// Stand-in for ExoPlayer 2.8 (not served here; a device decodes and renders), the default track selector.
package com.google.android.exoplayer2.trackselection;

public final class DefaultTrackSelector extends TrackSelector {
    public DefaultTrackSelector(TrackSelection.Factory trackSelectionFactory) {
    }
}
