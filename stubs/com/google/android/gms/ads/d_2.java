// Stand-in for Google Mobile Ads' ad request (the ads library is not served here); it carries nothing.
package com.google.android.gms.ads;

public class d_2 {
    public static class a {
        public d_2 a() {
            return new d_2();
        }
    }
}
