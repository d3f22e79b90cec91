/*
 * Serializable splash content; only title may be null, and emergency defaults to false.
 */
package com.solvilio.model

import java.io.Serializable

data class Splash(
    val title: String?,
    val subTitle: String,
    val imageUrl: String,
    val actionText: String,
    val actionUrl: String,
    val analytic: String,
    val template: String,
    val emergency: Boolean = false
) : Serializable
