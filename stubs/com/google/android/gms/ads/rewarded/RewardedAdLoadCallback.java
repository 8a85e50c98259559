// Stand-in for Google Mobile Ads' rewarded ad load callback (the ads library is not served here).
package com.google.android.gms.ads.rewarded;

public interface RewardedAdLoadCallback {
    void onRewardedAdFailedToLoad(int errorCode);

    void onRewardedAdLoaded();
}
