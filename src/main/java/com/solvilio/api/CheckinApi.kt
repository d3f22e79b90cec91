/*
 * Declares Retrofit POST calls that fetch boarding pass data, taking the full target URL per call
 * and returning an RxJava Observable.
 */
package com.solvilio.api

import com.solvilio.model.checkin.BoardingPassData
import com.solvilio.model.checkin.BoardingPassRequest
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * The checkin api
 */
interface CheckinApi {

    @Headers("Accept: application/json", "Client-Type: WEB")
    @POST
    fun boardingPass(
        @Url url: String,
        @Body boardingPassRequest: BoardingPassRequest
    ): Observable<BoardingPassData>

    /**
     * Takes a prebuilt request body instead of a model object.
     */
    @Headers("Accept: application/json", "Client-Type: WEB")
    @POST
    fun pdfBoardingPass(@Url url: String, @Body requestBody: RequestBody): Observable<BoardingPassData>
}
