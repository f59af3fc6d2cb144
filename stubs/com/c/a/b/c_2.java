// Stand-in for the shared image loader: a() gives it, a(config) keeps its configuration.
package com.c.a.b;

public class c_2 {
    private static final c_2 instance = new c_2();
    private d configuration;

    public static c_2 a() {
        return instance;
    }

    public void a(d configuration) {
        this.configuration = configuration;
    }
}
