// Stand-in for ExoPlayer 2.8 (not served here; a device decodes and renders), the HLS media source and its factory a_2.
package com.google.android.exoplayer2.source.c;

import android.net.Uri;

import com.google.android.exoplayer2.g.g;
import com.google.android.exoplayer2.source.l;

public final class j extends l {
    private j(Uri uri, g.a_2 dataSourceFactory) {
        super(uri, dataSourceFactory);
    }

    public static final class a_2 {
        private final g.a_2 dataSourceFactory;

        public a_2(g.a_2 dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public j a(Uri uri) {
            return new j(uri, dataSourceFactory);
        }
    }
}
