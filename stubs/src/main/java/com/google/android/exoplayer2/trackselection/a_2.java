// Stand-in for ExoPlayer 2.8 (not served here; a device decodes and renders), the adaptive track selection and its factory a_3.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.g.d;

public final class a_2 {
    public static final class a_3 implements e.a_2 {
        public a_3(d bandwidthMeter) {
        }
    }
}
