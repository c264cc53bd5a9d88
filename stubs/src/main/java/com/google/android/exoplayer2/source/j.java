// Stand-in for ExoPlayer 2.8 (not served here; a device decodes and renders), the extractor media source (plain media files) and its factory c.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.g.g;

public final class j extends l {
    private j(Uri uri, g.a_2 dataSourceFactory) {
        super(uri, dataSourceFactory);
    }

    public static final class c {
        private final g.a_2 dataSourceFactory;

        public c(g.a_2 dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public j a(Uri uri) {
            return new j(uri, dataSourceFactory);
        }
    }
}
