// Stand-in for Google Mobile Ads' full-screen content callback (the ads library is not served here).
package com.google.android.gms.ads.e;

public interface c {
    void a(int errorCode);

    void a();

    void a(a adError);

    void b();
}
