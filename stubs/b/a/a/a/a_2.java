// Stand-in for a runtime-permission helper library: a(permission).a(callback).c(requestCode)
// answers the callback at once when granted, else asks through the support library.
package b.a.a.a;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;

public class a_2 extends AppCompatActivity {
    private final SparseArray<b_2> callbacks = new SparseArray<>();

    public Request a(String permission) {
        return new Request(permission);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        b_2 callback = callbacks.get(requestCode);
        if (callback == null) {
            return;
        }
        callbacks.remove(requestCode);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callback.a();
        } else {
            callback.b();
        }
    }

    public class Request {
        private final String permission;
        private b_2 callback;

        Request(String permission) {
            this.permission = permission;
        }

        public Request a(b_2 callback) {
            this.callback = callback;
            return this;
        }

        public void c(int requestCode) {
            if (ContextCompat.checkSelfPermission(a_2.this, permission) == PackageManager.PERMISSION_GRANTED) {
                callback.a();
            } else {
                callbacks.put(requestCode, callback);
                ActivityCompat.requestPermissions(a_2.this, new String[]{permission}, requestCode);
            }
        }
    }
}
