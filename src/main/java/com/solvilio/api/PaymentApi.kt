/*
 * Declares a Retrofit POST call that fetches payment receipt data.
 */
package com.solvilio.api

import com.solvilio.model.checkin.PaymentReceiptData
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

interface PaymentApi {

    /**
     * The request body is sent as given, with no fixed headers.
     */
    @POST
    fun receipt(@Url url: String, @Body requestBody: RequestBody): Observable<PaymentReceiptData>
}
