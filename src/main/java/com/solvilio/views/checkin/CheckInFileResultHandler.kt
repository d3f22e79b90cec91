package com.solvilio.views.checkin

import com.solvilio.model.checkin.BoardingPassData
import com.solvilio.model.checkin.PaymentReceiptData
import com.solvilio.service.checkin.logError

/**
 * Applies boarding pass (0, 1) and payment receipt (2, else) results or errors to [CheckInViewModel].
 */
class CheckInFileResultHandler(private val viewModel: CheckInViewModel, private val kind: Int) :
    (Any?) -> Unit {

    /**
     * The type of value must match kind or the cast throws. Every branch sets loading back
     * to false.
     */
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val data: BoardingPassData = value as BoardingPassData
                viewModel.boardingPassData.value = data
                viewModel.loading.value = false
            }

            // Only failures set fileError to true, so callers can tell an error from a
            // loaded result.
            1 -> {
                val error: Throwable = value as Throwable
                viewModel.loading.value = false
                viewModel.fileError.value = true
                logError("Error fetching pdf boarding pass data from check-in service", error)
            }

            2 -> {
                val data: PaymentReceiptData = value as PaymentReceiptData
                viewModel.paymentReceiptData.value = data
                viewModel.loading.value = false
            }

            else -> {
                val error: Throwable = value as Throwable
                viewModel.loading.value = false
                viewModel.fileError.value = true
                logError("Error fetching pdf receipt data from payment service", error)
            }
        }
    }
}
