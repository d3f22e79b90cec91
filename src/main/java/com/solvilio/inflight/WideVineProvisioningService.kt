package com.solvilio.inflight

import android.media.MediaDrm

/**
 * Hands the Widevine provisioning server's answer to the device's DRM, one provisioning at a time.
 */
class WideVineProvisioningService private constructor() {

    /**
     * Throws DeniedByServerException when the DRM rejects the answer.
     */
    @Synchronized
    fun provideProvisionResponse(mediaDrm: MediaDrm, response: ByteArray) {
        mediaDrm.provideProvisionResponse(response)
    }

    companion object {
        private var sharedInstance: WideVineProvisioningService? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): WideVineProvisioningService {
            if (sharedInstance == null) {
                sharedInstance = WideVineProvisioningService()
            }
            return sharedInstance!!
        }
    }
}
