/*
 * Handles a dialog button press by resetting the check-in view model and clearing the web view's
 * cache and history if the web view exists. It then closes the dialog and calls
 * dispatchWhenCreated.
 */
package com.solvilio.views.checkin

import android.content.DialogInterface

class WebViewClearDialogListener(private val fragment: CheckInFragment) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        fragment.viewModel.reset()
        // The web view may not have been created yet
        val webView = try {
            fragment.webView
        } catch (e: UninitializedPropertyAccessException) {
            null
        }
        webView?.run {
            clearCache(true)
            clearHistory()
        }
        dialog.cancel()
        fragment.dispatchWhenCreated()
    }
}
