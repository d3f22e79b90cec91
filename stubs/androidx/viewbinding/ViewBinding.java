/*
 * Stand-in for AndroidX view binding's runtime (androidx.databinding:viewbinding, not served): the
 * type that generated bindings implement.
 */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
