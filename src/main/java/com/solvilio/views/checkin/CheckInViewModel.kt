package com.solvilio.views.checkin

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.solvilio.Keep
import com.solvilio.model.LiveDataEvent
import com.solvilio.model.checkin.BoardingPassData
import com.solvilio.model.checkin.PaymentReceiptData
import com.solvilio.model.trip.Trip
import com.solvilio.persistence.rdb.BoardingPassInfo
import com.solvilio.persistence.rdb.getAppDatabase
import com.solvilio.ApplicationContext
import com.solvilio.service.checkin.CheckinService
import com.solvilio.views.models.BaseViewModel

import app.main.services.TripsService

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class CheckInViewModel : BaseViewModel() {
  var checkInEnabled: Boolean = false
  var pnrCode: String? = null
  var lastName: String? = null
  var confirmationEmail: String? = null
  @Keep var isSessionStarted: Boolean = false
  var checkInToken: String? = null
  var cookies : Array<String>? = null
  /**
   * Defaults to 120 seconds until another value is assigned.
   */
  var timeoutSeconds: Int = 120
  var sessionId: String? = null

  var boardingPassUrl: String? = null
  var receiptUrl: String? = null

  val boardingPassData = MutableLiveData<BoardingPassData?>()
  val paymentReceiptData = MutableLiveData<PaymentReceiptData?>()
  val loading = MutableLiveData(false)
  val fileError = MutableLiveData(false)

  private var showExitWarning = true
  private var boardingPass = false

  private var needsRefresh = true

  val compositeDisposable = CompositeDisposable()

  /**
   * Only the session flag, the refresh flag and checkInEnabled are reset. Tokens, cookies, URLs
   * and the LiveData values keep their current contents.
   */
  fun reset() {
    isSessionStarted = false
    needsRefresh = true
    checkInEnabled = false
  }

  fun setShowExitWarning(show: Boolean) { showExitWarning = show }

  fun shouldShowExitWarning() = showExitWarning

  /** Whether the boarding pass screen was opened from this check-in. */
  fun setBoardingPass(shown: Boolean) { boardingPass = shown }

  fun isBoardingPass() = boardingPass

  private val pnrEvent = MutableLiveData<LiveDataEvent<String>>()

  /** Sets the check-in's PNR and tells the screens that show its trip (the trip detail refreshes it). */
  fun setPnr(pnr: String) {
    pnrCode = pnr
    pnrEvent.postValue(LiveDataEvent(pnr))
  }

  /** The PNRs that check-in has worked on, one event each. */
  fun getPnr(): LiveData<LiveDataEvent<String>> = pnrEvent

  /** The kept trip of the check-in's PNR, or null. */
  fun getTrip(): Trip? = pnrCode?.let { TripsService.getInstance().getTrip(it) }

  /**
   * Keeps the pass's row in the wallet. Room refuses the main thread, so the insert runs on a worker,
   * and the caller waits for it: the event that the caller posts next makes the wallet read the rows.
   */
  fun saveBoardingPassInfo(info: BoardingPassInfo) {
    Completable.fromAction { getAppDatabase(ApplicationContext.getContext()).getBoardingPassInfoDao().insert(info) }
      .subscribeOn(Schedulers.io())
      .doOnComplete(BoardingPassSaveAction(info))
      .blockingAwait()
  }

  /** Fetches the PDF boarding pass of a check-in link; the screen opens it. */
  fun downloadBoardingPassPdf(uri: Uri) {
    loading.value = true
    compositeDisposable.add(CheckinService.getInstance().getBoardingPassPdf(uri)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(CheckInFileResultHandler(this, 0), CheckInFileResultHandler(this, 1)))
  }

  /** Fetches the PDF payment receipt of a check-in link; the screen opens it. */
  fun downloadReceiptPdf(uri: Uri) {
    loading.value = true
    compositeDisposable.add(CheckinService.getInstance().getReceiptPdf(uri)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(CheckInFileResultHandler(this, 2), CheckInFileResultHandler(this, 3)))
  }

  override fun onCleared() {
    super.onCleared()
    compositeDisposable.dispose()
  }

}
