// Stand-in for Google Mobile Ads' reward item (the ads library is not served here).
package com.google.android.gms.ads.rewarded;

/**
 * Empty here; the library's RewardItem declares getType and getAmount.
 */
public interface RewardItem {
}
