// Stand-in for ExoPlayer 2.8 (not served here; a device decodes and renders), the player type and its listener.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.f;

public interface x {
    interface b {
        default void a(af timeline, Object manifest, int reason) {
        }

        default void a(TrackGroupArray trackGroups, f trackSelections) {
        }

        /** The playback state: 2 buffering, 3 ready, 4 ended. */
        default void a(boolean playWhenReady, int playbackState) {
        }

        default void a(h_2 error) {
        }

        default void a(v parameters) {
        }

        default void b(boolean isLoading) {
        }

        default void c(int repeatMode) {
        }

        default void c(boolean shuffle) {
        }

        default void d(int reason) {
        }

        default void k() {
        }
    }
}
