package shared.app.ui.form

import android.widget.EditText
import io.reactivex.functions.Consumer

/**
 * The change email form's two fields: a change of the address shows its own error, and the
 * confirmation's too once the confirmation holds text.
 */
class EmailFieldBinder(
    private val showEmailError: () -> Unit,
    private val confirmField: EditText,
    private val showConfirmError: () -> Unit
) : Consumer<CharSequence> {
    override fun accept(text: CharSequence) {
        showEmailError()
        if (!confirmField.text.isNullOrBlank()) showConfirmError()
    }
}

/** A change of the confirmation shows whether it matches, and the address's error while the address is empty. */
class ConfirmFieldBinder(
    private val showEmailError: () -> Unit,
    private val emailField: EditText,
    private val showConfirmError: () -> Unit
) : Consumer<CharSequence> {
    override fun accept(text: CharSequence) {
        if (emailField.text.isNullOrBlank()) showEmailError()
        showConfirmError()
    }
}
