/*
 * Builds the single action from check-in to the boarding-pass download screen, packing the pass
 * URL into its argument bundle.
 */
package com.solvilio.views.checkin

import android.os.Bundle

import androidx.navigation.NavDirections

import com.solvilio.views.R

public class CheckInFragmentDirections private constructor() {
  private data class NavToBoardingPassDownload(
    private val pnr: String?,
    private val passUrl: String?,
    private val flightNumber: String?,
  ) : NavDirections {
    override val actionId: Int = R.id.nav_to_boarding_pass_download

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // Only passUrl comes from the instance; pnr and flightNumber are always written as null,
        // so the bundle holds those keys with null values.
        result.putString("pnr", null)
        result.putString("passUrl", this.passUrl)
        result.putString("flightNumber", null)
        return result
      }
    }

    public companion object {
        public fun navToBoardingPassDownload(passUrl: String?): NavDirections =
          NavToBoardingPassDownload(null, passUrl, null)
    }
}
