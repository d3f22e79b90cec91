/*
 * Describes navigation actions as NavDirections values. Each one pairs a destination action id
 * from R.id with an arguments Bundle, and that Bundle is built anew on every read. The four nested
 * classes give value equality and hashing over their fields. The outer class cannot be
 * instantiated, so the companion's factory functions are how callers obtain them. NavToBridge uses
 * the same route and routeArguments keys that ChannelCallHandler places in its nav_args bundle.
 */
package com.solvilio.legacy

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.solvilio.R
import java.io.Serializable

class NavGraphDirections private constructor() {
  class NavToTrips(
    public val route: String,
  ) : NavDirections {
    public override val actionId: Int
      get() = R.id.navToTrips

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("route", this.route)
        // Bundle implements Parcelable, so this branch is always taken and the Serializable branch
        // is never reached for this type.
        if (Parcelable::class.java.isAssignableFrom(Bundle::class.java)) {
          result.putParcelable("routeArguments", this.routeArguments as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Bundle::class.java)) {
          result.putSerializable("routeArguments", this.routeArguments as Serializable?)
        }
        return result
      }

    /**
     * Never assigned another value, so routeArguments is always null here and the Bundle gets a
     * null routeArguments entry.
     */
    public val routeArguments: Bundle? = null

    public override fun equals(other: Any?): Boolean {
      if (this === other) return true
      // Compares exact runtime classes, so an instance of a different class never equals this one.
      if (other == null || other::class != this::class) return false

      other as NavToTrips

      if (route != other.route) return false
      if (routeArguments != other.routeArguments) return false

      return true
    }

    public override fun hashCode(): Int {
      var result = route.hashCode()
      // Kotlin's hashCode on a null reference returns 0, so a null routeArguments contributes 0 to
      // the hash.
      result = 31 * result + routeArguments.hashCode()
      return result
    }

    public override fun toString(): String = "NavToTrips(route=$route, routeArguments=$routeArguments)"
  }

  class NavToBoardingPassWallet(
    public val pnr: String,
    public val flightNumber: String,
  ) : NavDirections {
    public override val actionId: Int
      get() = R.id.navToBoardingPassWallet

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("pnr", this.pnr)
        result.putString("passUrl", this.passUrl)
        result.putString("flightNumber", this.flightNumber)
        return result
      }

    /**
     * Always null, so arguments stores a null passUrl.
     */
    public val passUrl: String? = null

    public override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other == null || other::class != this::class) return false

      other as NavToBoardingPassWallet

      // passUrl is left out of the comparison; because it is always null, equal instances still
      // produce equal hashCode values.
      if (pnr != other.pnr) return false
      if (flightNumber != other.flightNumber) return false

      return true
    }

    public override fun hashCode(): Int {
      var result = pnr.hashCode()
      result = 31 * result + passUrl.hashCode()
      result = 31 * result + flightNumber.hashCode()
      return result
    }

    public override fun toString(): String =
            "NavToBoardingPassWallet(pnr=$pnr, passUrl=$passUrl, flightNumber=$flightNumber)"
  }

  class NavToCheckIn(
    public val checkInUrl: String,
    public val authBaseUrl: String,
    public val baseCheckInUrl: String,
    public val checkInApiBaseUrl: String,
    public val checkInTimeout: Int,
    public val paymentApiBaseUrl: String,
    public val cookies: Array<String>,
    public val boardingPassPath: String,
    public val paymentReceiptPath: String,
  ) : NavDirections {
    public override val actionId: Int
      get() = R.id.navToCheckIn

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("checkInUrl", this.checkInUrl)
        result.putString("authBaseUrl", this.authBaseUrl)
        result.putString("baseCheckInUrl", this.baseCheckInUrl)
        result.putString("checkInApiBaseUrl", this.checkInApiBaseUrl)
        result.putInt("checkInTimeout", this.checkInTimeout)
        result.putString("paymentApiBaseUrl", this.paymentApiBaseUrl)
        result.putStringArray("cookies", this.cookies)
        result.putString("boardingPassPath", this.boardingPassPath)
        result.putString("paymentReceiptPath", this.paymentReceiptPath)
        return result
      }

    public override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other == null || other::class != this::class) return false

      other as NavToCheckIn

      if (checkInUrl != other.checkInUrl) return false
      if (authBaseUrl != other.authBaseUrl) return false
      if (baseCheckInUrl != other.baseCheckInUrl) return false
      if (checkInApiBaseUrl != other.checkInApiBaseUrl) return false
      if (checkInTimeout != other.checkInTimeout) return false
      if (paymentApiBaseUrl != other.paymentApiBaseUrl) return false
      // != on arrays compares identity, so the cookies are compared element by element instead.
      if (!cookies.contentEquals(other.cookies)) return false
      if (boardingPassPath != other.boardingPassPath) return false
      if (paymentReceiptPath != other.paymentReceiptPath) return false

      return true
    }

    public override fun hashCode(): Int {
      var result = checkInUrl.hashCode()
      result = 31 * result + authBaseUrl.hashCode()
      result = 31 * result + baseCheckInUrl.hashCode()
      result = 31 * result + checkInApiBaseUrl.hashCode()
      // The Int is mixed in as it is; for example, with a running result of 7 and a timeout of 30,
      // this gives 31 * 7 + 30 = 247.
      result = 31 * result + checkInTimeout
      result = 31 * result + paymentApiBaseUrl.hashCode()
      // contentHashCode matches the contentEquals check above, so equal cookie arrays hash alike.
      result = 31 * result + cookies.contentHashCode()
      result = 31 * result + boardingPassPath.hashCode()
      result = 31 * result + paymentReceiptPath.hashCode()
      return result
    }

    /**
     * contentToString prints the cookie values rather than the array's identity.
     */
    public override fun toString(): String =
            "NavToCheckIn(checkInUrl=$checkInUrl, authBaseUrl=$authBaseUrl, baseCheckInUrl=$baseCheckInUrl, checkInApiBaseUrl=$checkInApiBaseUrl, checkInTimeout=$checkInTimeout, paymentApiBaseUrl=$paymentApiBaseUrl, cookies=${cookies.contentToString()}, boardingPassPath=$boardingPassPath, paymentReceiptPath=$paymentReceiptPath)"
  }

  /**
   * Both fields may be null; a null route is stored as a null string and a null routeArguments as
   * a null Parcelable.
   */
  class NavToBridge(
    public val route: String?,
    public val routeArguments: Bundle?,
  ) : NavDirections {
    public override val actionId: Int
      get() = R.id.navToBridge

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("route", this.route)
        if (Parcelable::class.java.isAssignableFrom(Bundle::class.java)) {
          result.putParcelable("routeArguments", this.routeArguments as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Bundle::class.java)) {
          result.putSerializable("routeArguments", this.routeArguments as Serializable?)
        }
        return result
      }

    public override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other == null || other::class != this::class) return false

      other as NavToBridge

      if (route != other.route) return false
      if (routeArguments != other.routeArguments) return false

      return true
    }

    public override fun hashCode(): Int {
      // A null route hashes to 0.
      var result = route.hashCode()
      result = 31 * result + routeArguments.hashCode()
      return result
    }

    public override fun toString(): String = "NavToBridge(route=$route, routeArguments=$routeArguments)"
  }

  public companion object {
    /**
     * The route passed is the fixed text navToTrips, not caller input.
     */
    public fun tripsDirections(): NavDirections = NavToTrips("navToTrips")

    public fun boardingPassWalletDirections(pnr: String, flightNumber: String): NavDirections =
            NavToBoardingPassWallet(pnr, flightNumber)

    /**
     * The parameters come in the opposite order to the constructor, so routeArguments is first
     * here and second in NavToBridge.
     */
    public fun bridgeDirections(routeArguments: Bundle?, route: String?): NavDirections =
            NavToBridge(route, routeArguments)

    /**
     * Passes all nine values straight through in constructor order; no value is checked or
     * defaulted.
     */
    public fun checkInDirections(
      checkInUrl: String,
      authBaseUrl: String,
      baseCheckInUrl: String,
      checkInApiBaseUrl: String,
      checkInTimeout: Int,
      paymentApiBaseUrl: String,
      cookies: Array<String>,
      boardingPassPath: String,
      paymentReceiptPath: String
    ): NavDirections = NavToCheckIn(checkInUrl, authBaseUrl, baseCheckInUrl, checkInApiBaseUrl,
            checkInTimeout, paymentApiBaseUrl, cookies, boardingPassPath, paymentReceiptPath)
  }
}
