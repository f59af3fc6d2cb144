// Stand-in for the image loader's disk cache file name generator (settings holder only).
package com.c.a.a.b.a;

public class c {
}
