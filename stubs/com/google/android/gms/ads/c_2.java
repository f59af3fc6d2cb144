// Stand-in for the ad request under its shortened name (ads are not rebuilt); a_2 is its builder.
package com.google.android.gms.ads;

public class c_2 {
    public static class a_2 {
        public c_2 a() {
            return new c_2();
        }
    }
}
