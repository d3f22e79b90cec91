package app.main.ui.booking.sheets

import com.solvilio.R
import com.solvilio.views.nbook.bottomsheets.CabinBottomSheetDialog
import com.solvilio.views.nbook.widgets.ButtonCheckbox

/** Economy checked unchecks business; either way the confirm button follows the boxes. */
class EconomyCheckedListener(private val dialog: CabinBottomSheetDialog) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) =
        dialog.updateConfirmButton(checked, dialog.`_$_findCachedViewById`(R.id.businessCheckBox) as ButtonCheckbox)
}
