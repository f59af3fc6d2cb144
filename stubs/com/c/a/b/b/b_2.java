// Stand-in for the image loader's plain bitmap displayer (settings holder only).
package com.c.a.b.b;

public class b_2 {
}
