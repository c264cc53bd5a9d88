// Stand-in for ExoPlayer 2.8 (not served here; a device decodes and renders), the media source: a URI and the data source factory to fetch it with.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.io.InputStream;

public class MediaSource {
    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;

    protected MediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    /** Opens the media for reading. */
    public InputStream open() throws IOException {
        return dataSourceFactory.createDataSource().open(uri);
    }
}
