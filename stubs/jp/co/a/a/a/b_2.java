// Plain stand-in for an outside library whose work cannot be told from its one call.
package jp.co.a.a.a;

import android.app.Activity;

public class b_2 {
    public static void a(Activity activity) {
    }
}
