// Stand-in for ExoPlayer 2.8 (not served here; a device decodes and renders), the default bandwidth meter.
package com.google.android.exoplayer2.g;

public final class l implements d, v {
}
