package app.main.ui.booking.sheets

import android.os.Bundle
import com.solvilio.views.nbook.bottomsheets.CabinSelectionListener

/** The cabin sheet's arguments: the cabin chosen before and who hears the cabin chosen. */
class CabinBottomSheetArguments(@JvmField val cabinValue: String?, @JvmField val selectionListener: CabinSelectionListener?) {
    class Parser {
        fun parse(bundle: Bundle) = CabinBottomSheetArguments(
            bundle.getString("cabinValue"),
            bundle.getSerializable("selectionListener") as CabinSelectionListener?
        )
    }

    companion object {
        @JvmField
        val parser = Parser()
    }
}
