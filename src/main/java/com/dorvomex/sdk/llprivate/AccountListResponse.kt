/*
 * Gson-mapped wrapper: the "accounts" JSON array becomes a list of AccountDetails.
 */
package com.dorvomex.sdk.llprivate

import com.google.gson.annotations.SerializedName

data class AccountListResponse(@SerializedName("accounts") val accounts: List<AccountDetails>)
