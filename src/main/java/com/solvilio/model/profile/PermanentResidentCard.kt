package com.solvilio.model.profile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.solvilio.model.BaseModel
import com.solvilio.util.DateUtils
import org.apache.commons.lang3.builder.EqualsBuilder
import org.apache.commons.lang3.builder.HashCodeBuilder
import org.apache.commons.lang3.builder.ToStringBuilder
import org.joda.time.DateTime

/**
 * Gson model of a permanent resident card. Every field is nullable, and a field missing from the
 * JSON stays null.
 */
class PermanentResidentCard : BaseModel() {

	@Expose
	@SerializedName("encryptedNumber")
	var encryptedNumber: String? = null

	@Expose
	@SerializedName("issuingCountry")
	var issuingCountry: String? = null

	@Expose
	@SerializedName("maskedNumber")
	var maskedNumber: String? = null

	@Expose
	@SerializedName("number")
	var number: String? = null

	@Expose
	@SerializedName("expirationDate")
	var expirationDate: String? = null

	@Expose
	@SerializedName("surname")
	var surname: String? = null

	@Expose
	@SerializedName("gender")
	var gender: String? = null

	@Expose
	@SerializedName("dateOfBirth")
	var dateOfBirth: String? = null

	@Expose
	@SerializedName("givenName")
	var givenName: String? = null

	@Expose
	@SerializedName("nationality")
	var nationality: String? = null

	/**
	 * Gets whether the card is already expired or not
	 *
	 * @return True if expired, false if still valid or if the expiry date is missing
	 */
	val isExpired: Boolean
		get() {
			val expiryDate = DateUtils.parse(expirationDate)
			// The cut-off is midnight at the start of tomorrow, so a card whose expiry date is
			// today already counts as expired. If parsing yields null, the card is not treated as
			// expired.
			return if (expiryDate != null) expiryDate.isBefore(DateTime().withTimeAtStartOfDay().plusDays(1)) else false
		}

	/**
	 * Gets whether the card is going to be expired soon or not
	 *
	 * @param numMonthsFromNow Number of months from now to check if the card will be expired in those
	 * months
	 * @return True if it will expire within months, false if it can be used up to those months
	 * or if the expiry date is missing
	 */
	fun isExpiringSoon(numMonthsFromNow: Int): Boolean {
		val expiryDate = DateUtils.parse(expirationDate)
		// This uses the same cut-off as isExpired, moved forward by numMonthsFromNow. With 6, the
		// cut-off is the start of the day after today plus six months. Already expired cards also
		// return true. With 0, this matches isExpired.
		return if (expiryDate != null) expiryDate
				.isBefore(DateTime()
						.withTimeAtStartOfDay()
						.plusDays(1)
						.plusMonths(numMonthsFromNow)) else false
	}

	override fun equals(other: Any?): Boolean {
		if (other === this) {
			return true
		}
		if (other !is PermanentResidentCard) {
			return false
		}
		// maskedNumber is left out of equality, so two cards that differ only in their mask are
		// equal. hashCode uses the same nine fields, and the two must stay in step.
		return EqualsBuilder()
				.append(number, other.number)
				.append(nationality, other.nationality)
				.append(gender, other.gender)
				.append(issuingCountry, other.issuingCountry)
				.append(surname, other.surname)
				.append(givenName, other.givenName)
				.append(encryptedNumber, other.encryptedNumber)
				.append(dateOfBirth, other.dateOfBirth)
				.append(expirationDate, other.expirationDate)
				.isEquals
	}

	override fun hashCode(): Int {
		return HashCodeBuilder()
				.append(number)
				.append(nationality)
				.append(gender)
				.append(issuingCountry)
				.append(surname)
				.append(givenName)
				.append(encryptedNumber)
				.append(dateOfBirth)
				.append(expirationDate)
				.toHashCode()
	}

	override fun toString(): String {
		return ToStringBuilder(this)
				.append("number", number)
				.append("encryptedNumber", encryptedNumber)
				.append("nationality", nationality)
				.append("issuingCountry", issuingCountry)
				.append("expirationDate", expirationDate)
				.append("surname", surname)
				.append("givenName", givenName)
				.append("dateOfBirth", dateOfBirth)
				.append("gender", gender)
				.toString()
	}

	/**
	 * PERMANENT_RESIDENT_CARD_VALID_CHARACTERS becomes "[a-zA-Z0-9]{0,9}" and accepts a partial or
	 * empty entry. PERMANENT_RESIDENT_CARD_VALID_PATTERN becomes "[a-zA-Z0-9]{9}" and accepts
	 * exactly nine characters.
	 */
	companion object {

		/**
		 * Maximum number of characters for PRC number
		 */
		const val PERMANENT_RESIDENT_CARD_NUMBER_MAX_LENGTH = 9

		/**
		 * Valid characters for permanent resident card numbers
		 */
		@JvmField
		val PERMANENT_RESIDENT_CARD_VALID_CHARACTERS = "[a-zA-Z0-9]{0," + PERMANENT_RESIDENT_CARD_NUMBER_MAX_LENGTH + "}"

		/**
		 * Pattern describing valid permanent resident card numbers
		 */
		@JvmField
		val PERMANENT_RESIDENT_CARD_VALID_PATTERN = "[a-zA-Z0-9]{" + PERMANENT_RESIDENT_CARD_NUMBER_MAX_LENGTH + "}"
	}
}
