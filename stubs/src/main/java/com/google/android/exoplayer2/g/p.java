// Stand-in for ExoPlayer 2.8 (not served here; a device decodes and renders), the HTTP data source factory:
// its sources fetch with this user agent and these request properties.
package com.google.android.exoplayer2.g;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public final class p implements g.a_2 {
    private final String userAgent;
    private final Map<String, String> properties = new LinkedHashMap<>();

    public p(String userAgent) {
        this.userAgent = userAgent;
    }

    public p(String userAgent, v listener) {
        this(userAgent);
    }

    /** Sets a request property sent with every fetch. */
    public void a(String name, String value) {
        properties.put(name, value);
    }

    public g a() {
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
