/*
 * Carries the check-in screen's navigation arguments and builds them from a Bundle. fromBundle
 * reads each key in a fixed order: absent URLs become null, an absent timeout becomes 120, and the
 * two path arguments fall back to "boardingpass" and "receipt" but reject an explicit null.
 * toString is written by hand so the cookies array prints its elements.
 */
package com.solvilio.views.checkin

import android.os.Bundle

import androidx.navigation.NavArgs

data class CheckInFragmentArgs(
  val checkInUrl: String?,
  val authBaseUrl: String?,
  val baseCheckInUrl: String?,
  val checkInApiBaseUrl: String?,
  val checkInTimeout: Int,
  val paymentApiBaseUrl: String?,
    val cookies: Array<String>?,
  val boardingPassPath: String,
  val paymentReceiptPath: String,
  val urlParameters: String? = null
) : NavArgs {

  /**
   * A generated toString would print the array's identity; contentToString prints its elements, or
   * null when cookies is null.
   */
  override fun toString(): String {
    return ("CheckInFragmentArgs" +
            "(checkInUrl=" + checkInUrl +
            ", authBaseUrl=" + authBaseUrl +
            ", baseCheckInUrl=" + baseCheckInUrl +
            ", checkInApiBaseUrl=" + checkInApiBaseUrl +
            ", checkInTimeout=" + checkInTimeout +
            ", paymentApiBaseUrl=" + paymentApiBaseUrl +
            ", cookies=" + cookies?.contentToString() +
            ", boardingPassPath=" + boardingPassPath +
            ", paymentReceiptPath=" + paymentReceiptPath +
            ", urlParameters=" + urlParameters +
            ")")
  }

  /**
   * Dart's navToCheckIn gives the nine arguments; a native entry leaves them out (the graph's
   * defaults), with urlParameters. A null value for a non-null argument throws
   * IllegalArgumentException, so the check order decides which argument the error names.
   */
  companion object {
        @JvmStatic
        fun fromBundle(__bundle: Bundle): CheckInFragmentArgs {
            __bundle.setClassLoader(CheckInFragmentArgs::class.java.classLoader)
              val __checkInUrl : String?
              if (__bundle.containsKey("checkInUrl")) {
                __checkInUrl = __bundle.getString("checkInUrl")
              } else {
                __checkInUrl = null
              }
              val __authBaseUrl : String?
              if (__bundle.containsKey("authBaseUrl")) {
                __authBaseUrl = __bundle.getString("authBaseUrl")
              } else {
                __authBaseUrl = null
              }
              val __baseCheckInUrl : String?
              if (__bundle.containsKey("baseCheckInUrl")) {
                __baseCheckInUrl = __bundle.getString("baseCheckInUrl")
              } else {
                __baseCheckInUrl = null
              }
              val __checkInApiBaseUrl : String?
              if (__bundle.containsKey("checkInApiBaseUrl")) {
                __checkInApiBaseUrl = __bundle.getString("checkInApiBaseUrl")
              } else {
                __checkInApiBaseUrl = null
              }
              // The Int needs its own default, since getInt alone would give 0 for a missing key.
              // A bundle without checkInTimeout yields 120; one holding 30 yields 30.
              val __checkInTimeout : Int
              if (__bundle.containsKey("checkInTimeout")) {
                __checkInTimeout = __bundle.getInt("checkInTimeout")
              } else {
                __checkInTimeout = 120
              }
              val __paymentApiBaseUrl : String?
              if (__bundle.containsKey("paymentApiBaseUrl")) {
                __paymentApiBaseUrl = __bundle.getString("paymentApiBaseUrl")
              } else {
                __paymentApiBaseUrl = null
              }
              // A native entry gives no cookies (null).
              val __cookies : Array<String>?
              if (__bundle.containsKey("cookies")) {
                // getStringArray returns null for a stored null or a value of another type, so
                // cookies can be null even when the key is present.
                __cookies = __bundle.getStringArray("cookies")
              } else {
                __cookies = null
              }
              val __boardingPassPath : String?
              if (__bundle.containsKey("boardingPassPath")) {
                __boardingPassPath = __bundle.getString("boardingPassPath")
                // The key is present here, so null means an explicit null or a non-String value,
                // which the non-null parameter cannot take.
                if (__boardingPassPath == null) {
                  throw IllegalArgumentException("Argument \"boardingPassPath\" is marked as " +
                      "non-null but was passed a null value.")
                }
              } else {
                // A bundle without the key gets the path "boardingpass".
                __boardingPassPath = "boardingpass"
              }
              val __paymentReceiptPath : String?
              if (__bundle.containsKey("paymentReceiptPath")) {
                __paymentReceiptPath = __bundle.getString("paymentReceiptPath")
                // Same rule as boardingPassPath; since it is checked second, a bundle with both
                // paths null reports boardingPassPath.
                if (__paymentReceiptPath == null) {
                  throw IllegalArgumentException("Argument \"paymentReceiptPath\" is marked as " +
                      "non-null but was passed a null value.")
                }
              } else {
                // A bundle without the key gets the path "receipt".
                __paymentReceiptPath = "receipt"
              }
            // No containsKey check is needed: getString already gives null for a missing key,
            // matching the constructor default.
            val __urlParameters : String? = __bundle.getString("urlParameters")
            // Arguments go positionally in constructor order; swapping two String values here
            // would still compile but mix up the URLs.
            return CheckInFragmentArgs(__checkInUrl, __authBaseUrl, __baseCheckInUrl,
                __checkInApiBaseUrl, __checkInTimeout, __paymentApiBaseUrl, __cookies,
                __boardingPassPath, __paymentReceiptPath, __urlParameters)
        }
    }
}
