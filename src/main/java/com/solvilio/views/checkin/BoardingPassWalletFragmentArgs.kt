/*
 * Navigation arguments for the boarding-pass wallet screen, read from a Bundle, where each of the
 * three string arguments is optional.
 */
package com.solvilio.views.checkin

import android.os.Bundle

import androidx.navigation.NavArgs

data class BoardingPassWalletFragmentArgs(
  val pnr: String?,
  val passUrl: String?,
  val flightNumber: String?
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(__bundle: Bundle): BoardingPassWalletFragmentArgs {
            // Set before any read, since the bundle unparcels its contents on first access.
            __bundle.setClassLoader(BoardingPassWalletFragmentArgs::class.java.classLoader)
              // A missing key gives null, and so does a key stored with a null value; getString
              // also returns null when the stored value is not a String.
              val __pnr : String?
              if (__bundle.containsKey("pnr")) {
                __pnr = __bundle.getString("pnr")
              } else {
                __pnr = null
              }
              val __passUrl : String?
              if (__bundle.containsKey("passUrl")) {
                __passUrl = __bundle.getString("passUrl")
              } else {
                __passUrl = null
              }
              val __flightNumber : String?
              if (__bundle.containsKey("flightNumber")) {
                __flightNumber = __bundle.getString("flightNumber")
              } else {
                __flightNumber = null
              }
            return BoardingPassWalletFragmentArgs(__pnr, __passUrl, __flightNumber)
        }
    }
}
