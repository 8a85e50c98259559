// Stand-in: androidx core is not served here; this hands on to the support library 28.0.0 class.
package androidx.core.content;

public class FileProvider extends android.support.v4.content.FileProvider {
}
