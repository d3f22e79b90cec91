package com.solvilio.views.checkin

import androidx.lifecycle.MutableLiveData

import com.solvilio.Keep
import com.solvilio.views.models.BaseViewModel

import io.reactivex.disposables.CompositeDisposable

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

  val checkInStatus = MutableLiveData<CheckInState>()
  val seatMapStatus = MutableLiveData<SeatMapAvailability>()
  val sessionStarted2 = MutableLiveData(false)
  val sessionStartedState = MutableLiveData(false)


  private var needsRefresh = true

  private val disposables = CompositeDisposable()

  /**
   * Only the session flag, the refresh flag and checkInEnabled are reset. Tokens, cookies, URLs
   * and the LiveData values keep their current contents.
   */
  fun resetSession() {
    isSessionStarted = false
    needsRefresh = true
    checkInEnabled = false
  }

  override fun onCleared() {
    super.onCleared()
    disposables.dispose()
  }

}
