// Stand-in for ExoPlayer 2.8 (not served here; a device decodes and renders), the load control type.
package com.google.android.exoplayer2;

public interface LoadControl {
}
