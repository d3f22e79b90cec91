/*
 * Chains three single-value lookups: the nearest airport code, the selected country code, and then
 * the retail deals for that pair. The result goes out through four LiveData fields that the
 * fragment's observers watch: loading, error, content and carousel visibility. Each fetch cancels
 * the one before it.
 */
package com.solvilio.views.booking.featured

import android.app.Activity
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common.services.CountryManager
import com.solvilio.api.ApiClient
import com.solvilio.model.retail.Deals
import com.solvilio.model.retail.FeaturedDeal
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import shared.app.services.AirportRepository
import java.lang.ref.WeakReference

/**
 * The featured fares: the retail service's deals from the airport nearest the device, in the
 * shop's country. Without a known position there is no origin and the carousel stays hidden.
 */
class FeaturedFaresViewModel : ViewModel() {
    val faresContent = MutableLiveData<Deals>()
    val faresError = MutableLiveData<Boolean>()
    val isLoadingFares = MutableLiveData<Boolean>()
    val faresVisibility = MutableLiveData<Int>()
    private var activity: WeakReference<Activity>? = null
    private val disposables = CompositeDisposable()

    /**
     * Recomputed from the current content on each read. Deals that fail isValid are dropped, and
     * no content gives an empty list.
     */
    val fares: List<FeaturedDeal>
        get() = faresContent.value?.featured.orEmpty().filter { it.isValid }

    fun setActivity(activity: Activity?) {
        this.activity = activity?.let { WeakReference(it) }
    }

    fun fetchNonMemberFares() {
        // Drops any fetch still running, so an older result can't overwrite a newer one.
        disposables.clear()
        isLoadingFares.value = true
        disposables.add(AirportRepository.getInstance().nearestAirportCode.take(1)
            .flatMap { origin ->
                CountryManager.getInstance().getSelectedCountryCode().take(1).flatMap { country ->
                    ApiClient.getInstance().getRetailApi().getDeals(country, origin, 0, PAGE_SIZE)
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { isLoadingFares.value = false }
            .toList()
            .subscribe({ deals ->
                faresError.value = false
                deals.firstOrNull()?.let { faresContent.value = it }
                // The carousel shows only when a deals page came back and it holds at least one
                // valid fare. An empty result list hides it.
                faresVisibility.value = if (deals.isNotEmpty() && fares.isNotEmpty()) View.VISIBLE else View.GONE
            }, {
                faresError.value = true
            }))
    }

    override fun onCleared() = disposables.clear()

    companion object {
        const val PAGE_SIZE = 10
    }
}
