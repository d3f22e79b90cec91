package app.core.ui.forms

import android.widget.TextView
import io.reactivex.functions.Consumer

/**
 * On each change of a field: its error label is updated, and so is the label of a field that
 * depends on it ([dependent], e.g. a confirmation), once that one holds text.
 */
fun getUpdateLabel(update: () -> Unit, dependent: TextView? = null, dependentUpdate: (() -> Unit)? = null) =
    Consumer<CharSequence> {
        update()
        if (dependent != null && !dependent.text.isNullOrEmpty()) dependentUpdate?.invoke()
    }
