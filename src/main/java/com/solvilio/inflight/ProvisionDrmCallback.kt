package com.solvilio.inflight

import android.media.MediaDrm
import android.os.Handler
import android.os.Looper
import io.flutter.plugin.common.MethodChannel
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * Answers "provisionDrm" once the provisioning server has responded: true when the device's DRM
 * took the answer, else an error "provisionDRM". The reply is sent on the main thread.
 */
class ProvisionDrmCallback(
        private val result: MethodChannel.Result,
        private val service: WideVineProvisioningService,
        private val mediaDrm: MediaDrm,
) : Callback {
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onFailure(call: Call, e: IOException) {
        mainHandler.post { result.error("provisionDRM", e.message, null) }
    }

    override fun onResponse(call: Call, response: Response) {
        val outcome: Exception? = response.use {
            try {
                if (!it.isSuccessful) {
                    IOException("HTTP " + it.code)
                } else {
                    service.provideProvisionResponse(mediaDrm, it.body!!.bytes())
                    null
                }
            } catch (e: Exception) {
                e
            }
        }
        mainHandler.post {
            if (outcome == null) result.success(true) else result.error("provisionDRM", outcome.message, null)
        }
    }
}
