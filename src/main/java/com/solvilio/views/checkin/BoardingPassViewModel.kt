/*
 * Holds the boarding-pass screen's observable state, which starts as an empty list, not loading,
 * normal view mode and not empty, and disposes its subscriptions when cleared.
 */
package com.solvilio.views.checkin

import androidx.lifecycle.MutableLiveData

import com.solvilio.model.checkin.DynamicBoardingPass
import com.solvilio.views.models.BaseViewModel

import io.reactivex.disposables.CompositeDisposable

class BoardingPassViewModel : BaseViewModel() {

  val boardingPasses = MutableLiveData<List<DynamicBoardingPass>>().apply { value = emptyList() }
  val loading = MutableLiveData(false)
  val viewMode = MutableLiveData(PassViewMode.NORMAL)
  val isDataEmpty = MutableLiveData(false)

  /**
   * Subscriptions added here are all disposed in onCleared.
   */
  val compositeDisposable = CompositeDisposable()

  override fun onCleared() {
    super.onCleared()
    compositeDisposable.dispose()
  }

}
