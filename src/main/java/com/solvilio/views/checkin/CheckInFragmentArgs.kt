package com.solvilio.views.checkin

import android.os.Bundle

import androidx.navigation.NavArgs

data class CheckInFragmentArgs(
  val checkInUrl: String,
  val authBaseUrl: String,
  val baseCheckInUrl: String,
  val checkInApiBaseUrl: String,
  val checkInTimeout: Int,
  val paymentApiBaseUrl: String,
    val cookies: Array<String>,
  val boardingPassPath: String,
  val paymentReceiptPath: String
) : NavArgs {

  /**
   * contentToString prints the cookie values; an array's own toString would show only its
   * identity.
   */
  override fun toString(): String {
    return ("CheckInFragmentArgs" +
            "(checkInUrl=" + checkInUrl +
            ", authBaseUrl=" + authBaseUrl +
            ", baseCheckInUrl=" + baseCheckInUrl +
            ", checkInApiBaseUrl=" + checkInApiBaseUrl +
            ", checkInTimeout=" + checkInTimeout +
            ", paymentApiBaseUrl=" + paymentApiBaseUrl +
            ", cookies=" + cookies.contentToString() +
            ", boardingPassPath=" + boardingPassPath +
            ", paymentReceiptPath=" + paymentReceiptPath +
            ")")
  }

  /**
   * Every argument is required. The first missing key, or a null value for a non-null argument,
   * throws IllegalArgumentException, so the check order decides which argument the error names.
   */
  companion object {
        @JvmStatic
        fun fromBundle(__bundle: Bundle): CheckInFragmentArgs {
            // The class loader is set before any read, so the bundle unparcels with this module's
            // classes.
            __bundle.setClassLoader(CheckInFragmentArgs::class.java.classLoader)
              val __checkInUrl : String?
              if (__bundle.containsKey("checkInUrl")) {
                __checkInUrl = __bundle.getString("checkInUrl")
                if (__checkInUrl == null) {
                  throw IllegalArgumentException("Argument \"checkInUrl\" is marked as non-null " +
                      "but was passed a null value.")
                }
              } else {
                throw IllegalArgumentException("Required argument \"checkInUrl\" is missing and " +
                    "does not have an android:defaultValue")
              }
              val __authBaseUrl : String?
              if (__bundle.containsKey("authBaseUrl")) {
                __authBaseUrl = __bundle.getString("authBaseUrl")
                if (__authBaseUrl == null) {
                  throw IllegalArgumentException("Argument \"authBaseUrl\" is marked as non-null " +
                      "but was passed a null value.")
                }
              } else {
                throw IllegalArgumentException("Required argument \"authBaseUrl\" is missing and " +
                    "does not have an android:defaultValue")
              }
              val __baseCheckInUrl : String?
              if (__bundle.containsKey("baseCheckInUrl")) {
                __baseCheckInUrl = __bundle.getString("baseCheckInUrl")
                if (__baseCheckInUrl == null) {
                  throw IllegalArgumentException("Argument \"baseCheckInUrl\" is marked as " +
                      "non-null but was passed a null value.")
                }
              } else {
                throw IllegalArgumentException("Required argument \"baseCheckInUrl\" is missing " +
                    "and does not have an android:defaultValue")
              }
              val __checkInApiBaseUrl : String?
              if (__bundle.containsKey("checkInApiBaseUrl")) {
                __checkInApiBaseUrl = __bundle.getString("checkInApiBaseUrl")
                if (__checkInApiBaseUrl == null) {
                  throw IllegalArgumentException("Argument \"checkInApiBaseUrl\" is marked as " +
                      "non-null but was passed a null value.")
                }
              } else {
                throw IllegalArgumentException("Required argument \"checkInApiBaseUrl\" is " +
                    "missing and does not have an android:defaultValue")
              }
              // Int cannot be null, so only presence is checked. A value of another type under
              // this key reads as 0.
              val __checkInTimeout : Int
              if (__bundle.containsKey("checkInTimeout")) {
                __checkInTimeout = __bundle.getInt("checkInTimeout")
              } else {
                throw IllegalArgumentException("Required argument \"checkInTimeout\" is missing " +
                    "and does not have an android:defaultValue")
              }
              val __paymentApiBaseUrl : String?
              if (__bundle.containsKey("paymentApiBaseUrl")) {
                __paymentApiBaseUrl = __bundle.getString("paymentApiBaseUrl")
                if (__paymentApiBaseUrl == null) {
                  throw IllegalArgumentException("Argument \"paymentApiBaseUrl\" is marked as " +
                      "non-null but was passed a null value.")
                }
              } else {
                throw IllegalArgumentException("Required argument \"paymentApiBaseUrl\" is " +
                    "missing and does not have an android:defaultValue")
              }
              // An empty array passes; only a null array throws.
              val __cookies : Array<String>?
              if (__bundle.containsKey("cookies")) {
                __cookies = __bundle.getStringArray("cookies")
                if (__cookies == null) {
                  throw IllegalArgumentException("Argument \"cookies\" is marked as non-null but " +
                      "was passed a null value.")
                }
              } else {
                throw IllegalArgumentException("Required argument \"cookies\" is missing and does " +
                    "not have an android:defaultValue")
              }
              val __boardingPassPath : String?
              if (__bundle.containsKey("boardingPassPath")) {
                __boardingPassPath = __bundle.getString("boardingPassPath")
                if (__boardingPassPath == null) {
                  throw IllegalArgumentException("Argument \"boardingPassPath\" is marked as " +
                      "non-null but was passed a null value.")
                }
              } else {
                throw IllegalArgumentException("Required argument \"boardingPassPath\" is missing " +
                    "and does not have an android:defaultValue")
              }
              val __paymentReceiptPath : String?
              if (__bundle.containsKey("paymentReceiptPath")) {
                __paymentReceiptPath = __bundle.getString("paymentReceiptPath")
                if (__paymentReceiptPath == null) {
                  throw IllegalArgumentException("Argument \"paymentReceiptPath\" is marked as " +
                      "non-null but was passed a null value.")
                }
              } else {
                throw IllegalArgumentException("Required argument \"paymentReceiptPath\" is " +
                    "missing and does not have an android:defaultValue")
              }
            return CheckInFragmentArgs(__checkInUrl, __authBaseUrl, __baseCheckInUrl,
                __checkInApiBaseUrl, __checkInTimeout, __paymentApiBaseUrl, __cookies,
                __boardingPassPath, __paymentReceiptPath)
        }
    }
}
