/*
 * Stand-in for AndroidX view binding's runtime (androidx.databinding:viewbinding, not served): the
 * lookup that generated bindings use to find their views.
 */
package androidx.viewbinding;

import android.view.View;

public final class ViewBindings {
    private ViewBindings() {
    }

    /** The view with the id inside the root's layout, or null when it has none. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildViewById(View rootView, int id) {
        return (T) rootView.findViewById(id);
    }
}
