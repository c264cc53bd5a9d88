// Stand-in for ExoPlayer 2.8 (not served here; a device decodes and renders), a plain player that does the part this machine can do:
// given a source it reports buffering (2), fetches the source's URI, reports ready (3) and, once the
// body is read to its end, ended (4); a failed fetch reports the error. Reports come on the main thread.
// A replaced source, or release, stops the fetch.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.l;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ae implements x {
    private final List<x.b> listeners = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean playWhenReady;
    /** Counts prepared sources, so that a replaced source reports nothing more. */
    private volatile int prepared;

    ae() {
    }

    public void a(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public void a(x.b listener) {
        listeners.add(listener);
    }

    public void a(l source) {
        final int id = ++prepared;
        report(id, 2, null);
        new Thread(() -> {
            try (InputStream in = source.a()) {
                report(id, 3, null);
                byte[] buffer = new byte[8192];
                while (id == prepared && in.read(buffer) != -1) {
                }
                report(id, 4, null);
            } catch (IOException e) {
                report(id, 0, new h_2(e));
            }
        }).start();
    }

    /** Ends playback: no more reports, and the current fetch stops at its next read. */
    public void release() {
        prepared++;
        listeners.clear();
    }

    private void report(int id, int state, h_2 error) {
        main.post(() -> {
            if (id != prepared) return;
            for (x.b listener : listeners) {
                if (error != null) listener.a(error);
                else listener.a(playWhenReady, state);
            }
        });
    }
}
