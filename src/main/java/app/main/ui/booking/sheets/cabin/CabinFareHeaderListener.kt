package app.main.ui.booking.sheets.cabin

interface CabinFareHeaderListener {
    /** The cabin was chosen (true) or unchosen (false). */
    fun onCabinFareHeaderSelected(cabinFareHeader: CabinFareHeader, selected: Boolean)
}
