// Stand-in for ExoPlayer 2.8 (not served here; a device decodes and renders), a plain player that does the part this machine can do:
// given a source it reports buffering, fetches the source's URI, reports ready and, once the
// body is read to its end, ended; a failed fetch reports the error. Reports come on the main thread.
// A replaced source, or release, stops the fetch.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SimpleExoPlayer implements Player {
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean playWhenReady;
    /** Counts prepared sources, so that a replaced source reports nothing more. */
    private volatile int prepared;

    SimpleExoPlayer() {
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(MediaSource source) {
        final int id = ++prepared;
        report(id, STATE_BUFFERING, null);
        new Thread(() -> {
            try (InputStream in = source.open()) {
                report(id, STATE_READY, null);
                byte[] buffer = new byte[8192];
                while (id == prepared && in.read(buffer) != -1) {
                }
                report(id, STATE_ENDED, null);
            } catch (IOException e) {
                report(id, 0, new ExoPlaybackException(e));
            }
        }).start();
    }

    /** Ends playback: no more reports, and the current fetch stops at its next read. */
    public void release() {
        prepared++;
        listeners.clear();
    }

    private void report(int id, int state, ExoPlaybackException error) {
        main.post(() -> {
            if (id != prepared) return;
            for (Player.EventListener listener : listeners) {
                if (error != null) listener.onPlayerError(error);
                else listener.onPlayerStateChanged(playWhenReady, state);
            }
        });
    }
}
