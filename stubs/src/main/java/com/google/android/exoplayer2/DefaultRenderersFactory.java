// Stand-in for ExoPlayer 2.8 (not served here; a device decodes and renders), the default renderers factory.
package com.google.android.exoplayer2;

import android.content.Context;

public final class DefaultRenderersFactory implements RenderersFactory {
    public DefaultRenderersFactory(Context context) {
    }
}
