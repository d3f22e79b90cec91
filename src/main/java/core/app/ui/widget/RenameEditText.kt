package core.app.ui.widget

import android.content.Context
import android.view.inputmethod.EditorInfo
import androidx.appcompat.app.AlertDialog
import common.app.ui.widget.ClearableEditText

/** The field of the rename dialog: the keyboard's done key saves, as the dialog's save button does. */
class RenameEditText(context: Context) : ClearableEditText(context) {
    private var dialog: AlertDialog? = null

    init {
        imeOptions = EditorInfo.IME_ACTION_DONE
        setSingleLine()
    }

    fun setAlertDialog(dialog: AlertDialog) {
        this.dialog = dialog
    }

    override fun onEditorAction(actionCode: Int) {
        if (actionCode == EditorInfo.IME_ACTION_DONE) {
            dialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.performClick()
        } else {
            super.onEditorAction(actionCode)
        }
    }

}
