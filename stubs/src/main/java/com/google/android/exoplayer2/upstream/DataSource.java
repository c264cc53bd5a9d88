// Stand-in for ExoPlayer 2.8 (not served here; a device decodes and renders), the data source: opens a URI for reading.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public interface DataSource {
    /** Opens the URI; an answer other than 200 fails. */
    InputStream open(Uri uri) throws IOException;

    interface Factory {
        DataSource createDataSource();
    }
}
