/*
 * Holds one adult fare rule as a nullable rph, title and text.
 */
package com.solvilio.model.nbook.verify

data class AdultFareRule (var rph: String?, var text: String?, var title: String?)
