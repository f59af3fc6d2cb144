// Stand-in for the image loader's scale types (settings holder only).
package com.c.a.b.a;

public enum b_2 {
    EXACTLY
}
