/*
 * Holds one redress number in three forms (plain, masked and encrypted), which Gson reads and
 * writes under the same names because each field is marked @Expose. Equality, hashing and the text
 * form all use these three fields, and the companion gives the length limit and check pattern for
 * the number.
 */
package com.solvilio.model.profile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.solvilio.model.BaseModel
import org.apache.commons.lang3.builder.EqualsBuilder
import org.apache.commons.lang3.builder.HashCodeBuilder
import org.apache.commons.lang3.builder.ToStringBuilder

class Redress : BaseModel() {

	@Expose
	@SerializedName("encryptedNumber")
	var encryptedNumber: String? = null

	@Expose
	@SerializedName("maskedNumber")
	var maskedNumber: String? = null

	@Expose
	@SerializedName("number")
	var number: String? = null

	/**
	 * Two Redress objects are equal only when all three number fields match, and two objects with
	 * every field null count as equal.
	 */
	override fun equals(other: Any?): Boolean {
		if (other === this) {
			return true
		}
		if (other !is Redress) {
			return false
		}
		return EqualsBuilder()
				.append(number, other.number)
				.append(maskedNumber, other.maskedNumber)
				.append(encryptedNumber, other.encryptedNumber)
				.isEquals
	}

	/**
	 * Uses the same three fields as equals, so equal objects hash alike; a field added to one must
	 * be added to the other.
	 */
	override fun hashCode(): Int {
		return HashCodeBuilder()
				.append(number)
				.append(maskedNumber)
				.append(encryptedNumber)
				.toHashCode()
	}

	override fun toString(): String {
		return ToStringBuilder(this)
				.append("number", number)
				.append("maskedNumber", maskedNumber)
				.append("encryptedNumber", encryptedNumber)
				.toString()
	}

	/**
	 * The pattern builds to "[a-zA-Z0-9]{1,15}": "AB12" matches, but an empty string or a
	 * 16-character number does not.
	 */
	companion object {

		/**
		 * Maximum number of characters for Redress number
		 */
		const val REDRESS_NUMBER_MAX_LENGTH = 15

		/**
		 * Pattern describing valid Redress numbers
		 */
		@JvmField
		val REDRESS_VALID_PATTERN = "[a-zA-Z0-9]{1," + REDRESS_NUMBER_MAX_LENGTH + "}"
	}
}
