// Stand-in for ExoPlayer 2.8 (not served here; a device decodes and renders), the media source: a URI and the data source factory to fetch it with.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.g.g;

import java.io.IOException;
import java.io.InputStream;

public class l {
    private final Uri uri;
    private final g.a_2 dataSourceFactory;

    protected l(Uri uri, g.a_2 dataSourceFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    /** Opens the media for reading. */
    public InputStream a() throws IOException {
        return dataSourceFactory.a().a(uri);
    }
}
