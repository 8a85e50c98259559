// Stand-in for Google Mobile Ads' ad error (the ads library is not served here).
package com.google.android.gms.ads.e;

public class a {
}
