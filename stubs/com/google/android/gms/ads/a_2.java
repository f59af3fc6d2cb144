// Stand-in for the ad listener under its shortened name (ads are not rebuilt); c() is "closed".
package com.google.android.gms.ads;

public abstract class a_2 {
    public void c() {
    }
}
