// Stand-in for Google Mobile Ads' rewarded ad callback (the ads library is not served here).
package com.google.android.gms.ads.rewarded;

/**
 * The library's RewardedAdCallback is an abstract class, not an interface.
 */
public interface RewardedAdCallback {
    void onRewardedAdFailedToShow(int errorCode);

    void onRewardedAdOpened();

    void onUserEarnedReward(RewardItem reward);

    void onRewardedAdClosed();
}
