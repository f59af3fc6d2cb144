// Stand-in for the image loader's configuration; a_2 is its builder (settings holder only).
package com.c.a.b;

import android.content.Context;

import com.c.a.a.b.a.c;

public class d {
    public Context context;
    public b_2 defaultOptions;
    public c fileNameGenerator;
    public int diskCacheSize;

    public static class a_2 {
        private final d config = new d();

        public a_2(Context context) {
            config.context = context;
        }

        public a_2 a(b_2 options) {
            config.defaultOptions = options;
            return this;
        }

        public a_2 a(c generator) {
            config.fileNameGenerator = generator;
            return this;
        }

        public a_2 a(int diskCacheSize) {
            config.diskCacheSize = diskCacheSize;
            return this;
        }

        public d a() {
            return config;
        }
    }
}
