/*
 * Turns check-in results into effects on the fragment's UI, with the constructor's mode picking
 * the branch. Mode 0 toggles the content loader. Modes 1 and 2 decode a Base64 PDF and save it
 * through the fragment. Any other mode shows an error message when the response is true. In the
 * download branches a null response is skipped.
 */
package com.solvilio.views.checkin

import android.util.Base64
import android.view.View
import com.solvilio.legacy.R
import com.solvilio.model.checkin.BoardingPassData
import com.solvilio.model.checkin.BoardingPassesMedia
import com.solvilio.model.checkin.PaymentReceiptData
import com.solvilio.service.checkin.logMessage
import app.common.ui.messages.ErrorDialogs as StatusToast

class CheckInResultHandler(
    private val fragment: CheckInFragment,
    private val mode: Int
) : (Any?) -> Unit {

    override fun invoke(response: Any?) {
        when (mode) {
            // loading handler
            0 -> {
                val pbContentLoader = fragment.binding.pbContentLoader
                // The response must be a Boolean here: true shows the loader, and false removes it
                // from the layout rather than just hiding it.
                if (response as Boolean) {
                    pbContentLoader.visibility = View.VISIBLE
                } else {
                    pbContentLoader.visibility = View.GONE
                }
            }
            // downloading boarding pass handler
            1 -> {
                val boardingPassData = response as BoardingPassData?
                boardingPassData?.run {
                    // Only the first media entry is saved as the PDF.
                    val pdf = (this.data.boardingPassesMedia)[0] as BoardingPassesMedia
                    val pdfData = pdf.boardingPassMediaData.data
                    val pdfBytesData = Base64.decode(pdfData, Base64.DEFAULT)
                    logMessage("dci pdf pass bodyData decoded: $pdfBytesData")
                    fragment.saveDownloadedFile("BoardingPasses.pdf", pdfBytesData)
                    // Resetting the view model value to null means a later delivery of this value
                    // arrives as null and is skipped by the null check above, so the file is not
                    // saved twice.
                    fragment.viewModel.boardingPassData.value = null
                }
            }
            // downloading receipt handler
            2 -> {
                val receiptData = response as PaymentReceiptData?
                receiptData?.run {
                    val pdfData = this.data.data
                    val pdfBytesData = Base64.decode(pdfData, Base64.DEFAULT)
                    fragment.saveDownloadedFile("Receipt.pdf", pdfBytesData)
                    fragment.viewModel.paymentReceiptData.value = null
                }
            }
            // error handler
            else -> {
                if (response as Boolean) {
                    StatusToast.show(fragment.requireActivity(), R.string.fetch_available_flight_error)
                }
            }
        }
    }
}
