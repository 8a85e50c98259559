// Stand-in for Google Mobile Ads' interstitial ad (the ads library is not served here): it never has an ad.
package com.google.android.gms.ads.e;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.d_2;

public class b {
    public b(Context context, String adUnitId) {
    }

    public boolean a() {
        return false;
    }

    // Load: fails at once with "no fill"
    public void a(d_2 request, d callback) {
        callback.a(3);
    }

    // Show: there is no ad to show
    public void a(Activity activity, c callback) {
        callback.a(new a());
    }
}
