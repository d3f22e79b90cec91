package com.solvilio.api

//  Class for payment API.
class PaymentApiClient(apiBaseUrl: String, timeout: Int) {
    /**
     * Built on first access and then reused; lazy is synchronized by default.
     */
    val paymentApi: PaymentApi by lazy { ApiBuilder.getInstance().buildPaymentApi(apiBaseUrl, timeout) }
}
