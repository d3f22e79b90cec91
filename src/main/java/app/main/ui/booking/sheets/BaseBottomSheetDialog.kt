package app.main.ui.booking.sheets

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** The booking screens' bottom sheets. */
abstract class BaseBottomSheetDialog : BottomSheetDialogFragment()
