// Stand-in for the unserved artifact com.android.databinding:viewbinding (see README).
package android.viewbinding;

public interface ViewBinding {
    android.view.View getRoot();
}
