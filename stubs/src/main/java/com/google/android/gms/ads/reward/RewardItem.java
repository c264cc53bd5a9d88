// Stand-in for Google Mobile Ads (not to be had here).
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
