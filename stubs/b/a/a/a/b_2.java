// Stand-in for the permission helper's callback: a() granted, b() denied.
package b.a.a.a;

public interface b_2 {
    void a();

    void b();
}
