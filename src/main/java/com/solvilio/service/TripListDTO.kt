/*
 * Wraps a list of trips with two flags that report profile and refresh errors.
 */
package com.solvilio.service

data class TripListDTO(
    val trips: List<TripDTO>,
    val profileError: Boolean,
    val refreshError: Boolean

)
