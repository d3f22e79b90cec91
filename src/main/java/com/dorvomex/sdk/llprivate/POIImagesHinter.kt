/*
 * Shows a hint view at most once across all instances. show() posts a delayed message to a
 * main-looper Handler. handleMessage fades the view in and schedules its fade-out, and hide()
 * cancels both pending messages. Calling hide() also clears the shared sShowHint flag, so a hint
 * that was hidden early never comes back.
 */
package com.dorvomex.sdk.llprivate

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View

class POIImagesHinter(view: View)
    : Fader(view, Fader.Style.HideOnTouch), Handler.Callback {

    companion object {
        // Shared by all instances so the hint is scheduled only once
        private var sShowHint = true
        private const val MSG_SHOW = 1
        private const val MSG_HIDE = 2
        private const val SHOW_DELAY_MILLIS: Long = 2000
        private const val HIDE_DELAY_MILLIS: Long = 5000
    }

    private val handler = Handler(Looper.getMainLooper(), this)

    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            MSG_SHOW -> {
                // The super calls bypass the overrides, so the timed fade neither reschedules
                // messages nor touches the flag.
                super.show()
                handler.sendEmptyMessageDelayed(MSG_HIDE, HIDE_DELAY_MILLIS)
                return true
            }
            MSG_HIDE -> {
                super.hide()
                return true
            }
            else -> return false
        }
    }

    override fun hide() {
        if (handler != null) {
            sShowHint = false
            handler.removeMessages(MSG_SHOW)
            handler.removeMessages(MSG_HIDE)
        }
        super.hide()
    }

    override fun show() {
        if (sShowHint) {
            sShowHint = false
            handler.sendEmptyMessageDelayed(MSG_SHOW, SHOW_DELAY_MILLIS)
        }
    }

}
