// Stand-in for Google Mobile Ads (not to be had here): a load answers no fill (see AdRequest),
// later on the main thread, to the listener set by then.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener l) {
        listener = l;
    }

    public void loadAd(AdRequest request) {
        final int code = AdRequest.testAnswer;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                loaded = code == AdRequest.LOADED;
                if (listener == null) return;
                if (loaded) listener.onAdLoaded();
                else listener.onAdFailedToLoad(code);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** A loaded ad closes at once. */
    public void show() {
        if (loaded && listener != null) {
            loaded = false;
            listener.onAdClosed();
        }
    }
}
