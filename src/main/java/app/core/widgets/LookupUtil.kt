package app.core.widgets

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import com.solvilio.model.LookupValue
import io.reactivex.disposables.CompositeDisposable

/**
 * Binds a field to a list of choices: a tap on the field opens the list, and the choice picked
 * goes to the given action. [root] and [disposables] are the screen's.
 */
class LookupUtil(private val activity: Activity, private val root: View, private val disposables: CompositeDisposable) {
    fun <T : LookupValue> bindLookup(field: EditText, values: List<T>, onPick: (T) -> Unit) {
        field.isFocusable = false
        field.setOnClickListener {
            AlertDialog.Builder(activity)
                .setItems(values.map { it.text }.toTypedArray()) { _, which -> onPick(values[which]) }
                .show()
        }
    }
}
