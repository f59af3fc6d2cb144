// Stand-in for the interstitial ad under its shortened name (ads are not rebuilt): a() "is
// loaded" is always false, so callers go straight on.
package com.google.android.gms.ads;

import android.content.Context;

public class g {
    public g(Context context) {
    }

    public void a(String adUnitId) {
    }

    public void a(c_2 request) {
    }

    public boolean a() {
        return false;
    }

    public void b() {
    }

    public void a(a_2 listener) {
    }
}
