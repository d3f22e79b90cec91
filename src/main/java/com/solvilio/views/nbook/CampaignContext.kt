/*
 * Serializable value holding a campaign id, origin and destination.
 */
package com.solvilio.views.nbook

import java.io.Serializable

data class CampaignContext(val campaignId: String, val origin: String, val destination: String) : Serializable
