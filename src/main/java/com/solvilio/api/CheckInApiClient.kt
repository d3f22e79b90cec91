package com.solvilio.api

/**
 * Client that lazily builds the checkin api
 */
class CheckInApiClient(apiBaseUrl: String, timeout: Int) {

    /**
     * Built on first access and then reused; lazy is synchronized by default.
     */
    val checkInApi: CheckinApi by lazy { ApiBuilder.getInstance().buildCheckinApi(apiBaseUrl, timeout) }
}
