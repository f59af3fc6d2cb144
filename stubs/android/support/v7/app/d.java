// Stand-in for the support library's activity base under its shortened name; it is the served
// AppCompatActivity, with f() giving its action bar.
package android.support.v7.app;

public class d extends AppCompatActivity {

    public Bar f() {
        return new Bar(getSupportActionBar());
    }

    /** The action bar: a(true) shows the up button, b() hides the bar. */
    public static class Bar {
        private final ActionBar actionBar;

        Bar(ActionBar actionBar) {
            this.actionBar = actionBar;
        }

        public void a(boolean showUp) {
            actionBar.setDisplayHomeAsUpEnabled(showUp);
        }

        public void b() {
            actionBar.hide();
        }
    }
}
