// Stand-in for the native ads library (ads are not rebuilt).
package com.facebook.ads;

public interface Ad {
}
