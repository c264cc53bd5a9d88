// Stand-in for ExoPlayer 2.8 (not served here; a device decodes and renders), the player type and its listener.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * Holds three playback states and a listener whose callbacks all default to doing nothing.
 */
public interface Player {
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    interface EventListener {
        default void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        }

        default void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        default void onPlayerError(ExoPlaybackException error) {
        }

        default void onPlaybackParametersChanged(PlaybackParameters parameters) {
        }

        default void onLoadingChanged(boolean isLoading) {
        }

        default void onRepeatModeChanged(int repeatMode) {
        }

        default void onShuffleModeEnabledChanged(boolean shuffle) {
        }

        default void onPositionDiscontinuity(int reason) {
        }

        default void onSeekProcessed() {
        }
    }
}
