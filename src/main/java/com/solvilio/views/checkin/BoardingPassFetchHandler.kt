/*
 * Routes one fetch result by mode: 0 stores the received boarding pass list in the view model, and
 * any other mode treats the response as a Throwable.
 */
package com.solvilio.views.checkin

import com.solvilio.model.checkin.DynamicBoardingPass
import com.solvilio.service.checkin.logError

class BoardingPassFetchHandler(
    private val viewModel: BoardingPassViewModel,
    private val mode: Int
) : (Any?) -> Unit {
    override fun invoke(response: Any?) {
        when (mode) {
            // Success handler
            0 -> {
                @Suppress("UNCHECKED_CAST")
                viewModel.boardingPasses.value = (response as List<DynamicBoardingPass>?)
            }
            // Error handler
            else -> {
                // Loading stops before the error is logged.
                viewModel.loading.value = false
                logError("Error fetching boarding passes from app wallet", response as Throwable)
            }
        }
    }
}
