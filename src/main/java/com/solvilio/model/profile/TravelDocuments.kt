package com.solvilio.model.profile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.solvilio.model.BaseModel
import org.apache.commons.lang3.builder.EqualsBuilder
import org.apache.commons.lang3.builder.HashCodeBuilder
import org.apache.commons.lang3.builder.ToStringBuilder

/**
 * Groups all of a profile's travel documents. Each single document may be null, while passportList
 * starts as an empty list rather than null.
 */
open class TravelDocuments : BaseModel() {

	/**
	 * The list of passports that users can have
	 */
	@Expose
	@SerializedName("passportList")
	var passportList: MutableList<Passport> = ArrayList()

	@Expose
	@SerializedName("nexus")
	var nexus: Nexus? = null

	@Expose
	@SerializedName("redress")
	var redress: Redress? = null

	@Expose
	@SerializedName("permanentResidentCard")
	var permanentResidentCard: PermanentResidentCard? = null

	@Expose
	@SerializedName("knownTraveller")
	var knownTraveller: KnownTraveller? = null

	/**
	 * True indicates that there are some travel documents on this object, false otherwise
	 *
	 * @return True if there are some travel documents on this object, false otherwise
	 */
	fun hasTravelDocuments(): Boolean {
		// Any one document is enough for true. An empty passport list counts as none.
		return (passportList.isNotEmpty()
				|| nexus != null
				|| permanentResidentCard != null
				|| knownTraveller != null
				|| redress != null)
	}

	/**
	 * True if any of the passports is expired, false if none of the passports are expired or there are
	 * no passports
	 *
	 * @return True if any of the passports is expired
	 */
	val isAnyPassportExpired: Boolean
		get() = passportList.any { it.isExpired }

	/**
	 * True if any of the passports are going to be expired soon, false if none of the passports are
	 * expiring soon or there are no passports
	 *
	 * @param numMonthsFromNow Number of months from now to check for expiry
	 * @return True if any of the passports is expiring soon
	 */
	fun isAnyPassportExpiringSoon(numMonthsFromNow: Int): Boolean {
		// Returns false for an empty list. A single passport within the window makes it true.
		return passportList.any { it.isExpiringSoon(numMonthsFromNow) }
	}

	/**
	 * Returns if the nexus card is expired. If the nexus is null, returns false;
	 *
	 * @return If nexus is expired.
	 */
	val isNexusExpired: Boolean
		get() = nexus?.isExpired ?: false

	/**
	 * Gets whether the nexus number is going to be expired soon or not
	 *
	 * @param numMonthsFromNow Number of months from now to check for expiry
	 * @return True if it will expire within months, false if it can be used up to those months
	 * or if there is no nexus
	 */
	fun isNexusExpiringSoon(numMonthsFromNow: Int): Boolean {
		// A missing nexus is reported as not expiring rather than failing.
		return nexus?.isExpiringSoon(numMonthsFromNow) ?: false
	}

	/**
	 * Returns if the permanent resident card is expired. If the permanentResidentCard is null, returns false;
	 *
	 * @return If permanentResidentCard is expired.
	 */
	val isPermanentResidenceCardExpired: Boolean
		get() = permanentResidentCard?.isExpired ?: false

	/**
	 * Gets whether the permanent resident card is going to be expired soon or not
	 *
	 * @param numMonthsFromNow Number of months from now to check for expiry
	 * @return True if it will expire within months, false if it can be used up to those months
	 * or if there is no permanent resident card
	 */
	fun isPermanentResidenceCardExpiringSoon(numMonthsFromNow: Int): Boolean {
		// Without a permanent resident card the result is false, so callers cannot tell a missing
		// card from a valid one.
		return permanentResidentCard?.isExpiringSoon(numMonthsFromNow) ?: false
	}

	override fun equals(other: Any?): Boolean {
		if (other === this) {
			return true
		}
		// The check accepts subclasses, so a subclass instance with the same documents equals a
		// plain TravelDocuments.
		if (other !is TravelDocuments) {
			return false
		}
		// passportList comparison is order-sensitive and relies on each element's own equals.
		// hashCode must append the same five fields.
		return EqualsBuilder()
				.append(passportList, other.passportList)
				.append(nexus, other.nexus)
				.append(redress, other.redress)
				.append(permanentResidentCard, other.permanentResidentCard)
				.append(knownTraveller, other.knownTraveller)
				.isEquals
	}

	override fun hashCode(): Int {
		return HashCodeBuilder()
				.append(passportList)
				.append(nexus)
				.append(redress)
				.append(permanentResidentCard)
				.append(knownTraveller)
				.toHashCode()
	}

	override fun toString(): String {
		return ToStringBuilder(this)
				.append("passportList", passportList)
				.append("nexus", nexus)
				.append("redress", redress)
				.append("knownTraveller", knownTraveller)
				.append("permanentResidentCard", permanentResidentCard)
				.toString()
	}

	/**
	 * NUM_MONTHS_FOR_TRAVEL_DOCS_EXPIRING_SOON is the value meant for the numMonthsFromNow
	 * parameters above. With 6, documents expiring within about six months count as expiring soon.
	 */
	companion object {
		/**
		 * Number of months where the payment card would be marked as expiring soon
		 */
		const val NUM_MONTHS_FOR_PAYMENT_CARD_EXPIRING_SOON = 2

		/**
		 * Number of months where the travel documents would be marked as expiring soon
		 */
		const val NUM_MONTHS_FOR_TRAVEL_DOCS_EXPIRING_SOON = 6
	}
}
