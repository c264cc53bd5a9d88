// Stand-in for ExoPlayer 2.8 (not served here; a device decodes and renders), the bandwidth meter type.
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
