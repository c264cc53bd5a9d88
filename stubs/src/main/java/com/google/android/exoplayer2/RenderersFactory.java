// Stand-in for ExoPlayer 2.8 (not served here; a device decodes and renders), the renderers factory type.
package com.google.android.exoplayer2;

public interface RenderersFactory {
}
