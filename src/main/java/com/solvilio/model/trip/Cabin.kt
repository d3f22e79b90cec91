/*
 * Maps a one-letter cabin code to category checks and a localized label: Y is economy, W premium
 * and J business. Any other code, including null, fails all three checks and displays as an empty
 * string. Each call fetches the label through ApplicationContext.
 */
package com.solvilio.model.trip

import com.solvilio.R
import com.solvilio.model.BaseModel
import com.solvilio.ApplicationContext

class Cabin(val code: String? = null) : BaseModel() {

    fun isEcono(): Boolean {
        return "Y" == code
    }

    fun isPremium(): Boolean {
        return "W" == code
    }

    fun isBusiness(): Boolean {
        return "J" == code
    }

    /**
     * transforms the cabin code into something user friendly
     * @return a user friendly String
     */
    fun getDisplayValue(): String {
        return when (code) {
            "Y" -> ApplicationContext.getContext().getString(R.string.economy)
            "W" -> ApplicationContext.getContext().getString(R.string.premium)
            "J" -> ApplicationContext.getContext().getString(R.string.business)
            else -> ""
        }
    }
}
