// Stand-in for ExoPlayer 2.8 (not served here; a device decodes and renders), the HTTP data source factory:
// its sources fetch with this user agent and these request properties.
package com.google.android.exoplayer2.upstream;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public final class DefaultHttpDataSourceFactory implements DataSource.Factory {
    private final String userAgent;
    private final Map<String, String> properties = new LinkedHashMap<>();

    public DefaultHttpDataSourceFactory(String userAgent) {
        this.userAgent = userAgent;
    }

    public DefaultHttpDataSourceFactory(String userAgent, TransferListener listener) {
        this(userAgent);
    }

    /** Sets a request property sent with every fetch. */
    public void setDefaultRequestProperty(String name, String value) {
        properties.put(name, value);
    }

    public DataSource createDataSource() {
        return uri -> {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection.setRequestProperty("User-Agent", userAgent);
            for (Map.Entry<String, String> e : properties.entrySet())
                connection.setRequestProperty(e.getKey(), e.getValue());
            if (connection.getResponseCode() != 200)
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + uri);
            return connection.getInputStream();
        };
    }
}
