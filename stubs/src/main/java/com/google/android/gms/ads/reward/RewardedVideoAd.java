// Stand-in for Google Mobile Ads (not to be had here): a load answers no fill (see AdRequest).
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Runs loads and shows through an inner interstitial, relaying its callbacks; pause, resume and
 * destroy, unlike the library's, do nothing.
 */
public final class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private final InterstitialAd ad = new InterstitialAd(null);

    public void setRewardedVideoAdListener(RewardedVideoAdListener l) {
        listener = l;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        ad.setAdListener(new com.google.android.gms.ads.AdListener() {
            public void onAdClosed() {
                if (listener != null) listener.onRewardedVideoAdClosed();
            }

            public void onAdFailedToLoad(int code) {
                if (listener != null) listener.onRewardedVideoAdFailedToLoad(code);
            }

            public void onAdLoaded() {
                if (listener != null) listener.onRewardedVideoAdLoaded();
            }
        });
        ad.loadAd(request);
    }

    public boolean isLoaded() {
        return ad.isLoaded();
    }

    public void show() {
        ad.show();
    }

    public void destroy(Context c) {
    }

    public void pause(Context c) {
    }

    public void resume(Context c) {
    }
}
