// Stand-in for the image loader's display options; a_2 is its builder (settings holder only).
package com.c.a.b;

public class b_2 {
    public boolean cacheInMemory;
    public boolean cacheOnDisk;
    public com.c.a.b.a.b_2 scaleType;
    public com.c.a.b.b.b_2 displayer;

    public static class a_2 {
        private final b_2 options = new b_2();

        public a_2 b() {
            options.cacheInMemory = true;
            return this;
        }

        public a_2 a() {
            options.cacheOnDisk = true;
            return this;
        }

        public a_2 a(com.c.a.b.a.b_2 scaleType) {
            options.scaleType = scaleType;
            return this;
        }

        public a_2 a(com.c.a.b.b.b_2 displayer) {
            options.displayer = displayer;
            return this;
        }

        public b_2 c() {
            return options;
        }
    }
}
