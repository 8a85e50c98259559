// Stand-in for Google Mobile Ads' rewarded ad (the ads library is not served here): it never has an ad.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class RewardedAd {
    public RewardedAd(Context context, String adUnitId) {
    }

    /**
     * Always false here, unlike the library, where it becomes true after a successful load.
     */
    public boolean isLoaded() {
        return false;
    }

    // Fails at once with "no fill"
    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        callback.onRewardedAdFailedToLoad(3);
    }

    // There is no ad to show
    public void show(Activity activity, RewardedAdCallback callback) {
        callback.onRewardedAdFailedToShow(2);
    }
}
