// Stand-in: androidx appcompat is not served here; this hands on to the support library 28.0.0 class.
package androidx.appcompat.app;

public class AppCompatActivity extends android.support.v7.app.AppCompatActivity {
}
