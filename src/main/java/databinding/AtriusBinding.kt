/*
 * Inflates the atrius layout and looks up each view once, so the activity reaches them as fields.
 * The private constructor leaves inflate as the only way to build one.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.solvilio.R

/** The views of the layout `atrius` that AtriusActivity uses, as a view binding holds them. */
class AtriusBinding private constructor(
    val root: View,
    val toolbar: Toolbar,
    val toolbarTitle: TextView,
    val closeButton: View,
    val loadingView: View,
    val contentView: View
) {
    companion object {
        fun inflate(inflater: LayoutInflater): AtriusBinding {
            // With no parent given, nothing is attached here and the root takes no layout params
            // from a container.
            val root = inflater.inflate(R.layout.atrius, null, false)
            return AtriusBinding(
                root,
                root.findViewById(R.id.toolbar),
                root.findViewById(R.id.toolbarTitle),
                root.findViewById(R.id.closeButton),
                root.findViewById(R.id.loadingView),
                root.findViewById(R.id.contentView)
            )
        }
    }
}
