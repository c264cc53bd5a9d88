// Stand-in for ExoPlayer 2.8 (not served here; a device decodes and renders), the default load control.
package com.google.android.exoplayer2;

public final class DefaultLoadControl implements LoadControl {
}
