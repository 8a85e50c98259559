// Stand-in: androidx fragment is not served here; this hands on to the support library 28.0.0 class.
package androidx.fragment.app;

public class Fragment extends android.support.v4.app.Fragment {
}
