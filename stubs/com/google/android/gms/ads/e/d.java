// Stand-in for Google Mobile Ads' interstitial load callback (the ads library is not served here).
package com.google.android.gms.ads.e;

public interface d {
    void a(int errorCode);

    void a();
}
