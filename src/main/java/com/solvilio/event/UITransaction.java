/*
 * Groups several LoadContentEvents, posts them on the event bus together and tracks their outcome
 * as one unit. A start method stamps each event with this transaction and the force flags, then
 * posts it. Each event later calls stateChanged, which recounts the state of every event. Once
 * successes plus failures reach the event count, an all-success result posts a refresh-success
 * event, and any failure goes to processFailures, which picks one kind of failure notification.
 * Notifications post only while notify is true, and those that post anything do so only for forced
 * refreshes.
 */
package com.solvilio.event;

import com.solvilio.data.FailureResult;

import com.solvilio.data.EventBusWrapper;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Aggregates the load content events that UI components start together.
 * The notify flag indicates whether the transaction should notify the UI. It is
 * turned off to run a transaction in the background.
 */
public class UITransaction {

    /**
     * Events are kept in add order. An event added after a start method is never stamped or
     * posted, yet it still counts toward the total in stateChanged.
     */
    public ArrayList<LoadContentEvent> loadContentEvents = new ArrayList<LoadContentEvent>();
    /**
     * Rebuilt on each stateChanged call, holding the FailureResult of every event currently in
     * FAILURE.
     */
    public ArrayList<FailureResult> failures = new ArrayList<FailureResult>();
    public boolean forceRefresh;
    /**
     * When false, every notify method returns before posting; only
     * startWithForcedRefreshAndNoNotifications clears it.
     */
    public boolean notify = true;
    /**
     * The only state assigned here is CANCELLED; stateChanged checks it so that later updates are
     * ignored.
     */
    public _TX_STATE txState = _TX_STATE.READY;

    public UITransaction(LoadContentEvent... events) {
        loadContentEvents.addAll(Arrays.asList(events));
    }

    private void notifyAllServiceUnavailableErrors() {
        if (!notify) return;
    }

    private void notifyHasServiceUnavailableError() {
        if (!notify) return;

        if (forceRefresh) {
            EventBusWrapper.bus.post(new ConnectionFailureToastEvent(new FailureResult(FailureResult.FailureType.NETWORK_SERVICE_FAILURE)));
        }
    }

    private void notifyOffline() {

        if (!notify) {
            return;
        }

        if (forceRefresh) {
            EventBusWrapper.bus.post(new CheckOfflineEvent());
        }
    }

    private void notifyTransactionCancelled() {
        if (!notify) return;
    }

    private void notifyTransactionFinished() {
        if (!notify) return;
        if (forceRefresh) {
            EventBusWrapper.bus.post(new RefreshSuccessEvent());
        }
    }

    private void notifyTransactionStarted() {
        if (!notify) return;
    }

    /**
     * A network-unavailable failure wins over service failures. For example, with three events
     * failing as service, service and offline, offlineFailures is 1, so only notifyOffline runs.
     * With three service failures out of three events, serviceFailures equals the event count, so
     * both service notifications run. One FailureResult can count toward both tallies.
     */
    private void processFailures() {
        int serviceFailures = 0;
        int offlineFailures = 0;
        for (FailureResult failureResult : failures) {
            if (failureResult.isServiceUnavailable()) {
                serviceFailures++;
            }

            if (failureResult.isNetworkUnavailable()) {
                offlineFailures++;
            }
        }

        if (offlineFailures > 0) {
            notifyOffline();
        } else if (serviceFailures == loadContentEvents.size()) {
            notifyHasServiceUnavailableError();
            notifyAllServiceUnavailableErrors();
        } else if (serviceFailures > 0) {
            notifyHasServiceUnavailableError();
        }
    }

    /**
     * Both force flags are copied onto each event before it is posted, so handlers read them from
     * the event. forceRefresh is also kept here because the notify methods check it.
     */
    private void start(boolean forceRefresh, boolean forceCache) {
        this.forceRefresh = forceRefresh;
        if (loadContentEvents == null) {
            return;
        }

        notifyTransactionStarted();

        for (LoadContentEvent loadContentEvent : loadContentEvents) {
            loadContentEvent.setUiTransaction(this);
            loadContentEvent.setForceCache(forceCache);
            loadContentEvent.setForceRefresh(forceRefresh);
            EventBusWrapper.bus.post(loadContentEvent);
        }
    }

    /**
     * Returns this so that additions can be chained after the constructor.
     */
    public UITransaction addEvent(LoadContentEvent loadContentEvent) {
        loadContentEvents.add(loadContentEvent);
        return this;
    }

    /**
     * Marks this transaction as cancelled so that later state changes of its
     * events are no longer processed.
     */
    public void cancel() {
        // The state is set before notifying, so any later stateChanged call returns at once.
        txState = _TX_STATE.CANCELLED;
        notifyTransactionCancelled();
    }

    public void startWithForcedCache() {
        start(false, true);
    }

    public void startWithForcedRefresh() {
        start(true, false);
    }

    /**
     * notify is cleared before start, so the whole run posts no notifications, including refresh
     * success and offline.
     */
    public void startWithForcedRefreshAndNoNotifications() {
        notify = false;
        start(true, false);
    }

    /**
     * Recounts from every event on each call instead of tracking changes, so repeated calls from
     * the same event give the same totals.
     */
    public void stateChanged() {

        if (txState == _TX_STATE.CANCELLED) return;

        int total = loadContentEvents.size();
        int successes = 0;
        int failures = 0;
        this.failures.clear();

        // A single CANCELLED event cancels the whole transaction and stops counting. Events still
        // READY, STARTED or null add nothing to either count.
        for (LoadContentEvent loadContentEvent : loadContentEvents) {
            if (loadContentEvent.getTxState() == _TX_STATE.FAILURE) {
                failures++;
                this.failures.add(loadContentEvent.getFailureResult());
            } else if (loadContentEvent.getTxState() == _TX_STATE.SUCCESS) {
                successes++;
            } else if (loadContentEvent.getTxState() == _TX_STATE.CANCELLED) {
                cancel();
                return;
            }

            // If we are finished loading content
            if ((successes) + failures == total) {
                if (failures == 0) {
                    notifyTransactionFinished();
                } else {
                    processFailures();
                }
            }
        }
    }

    /**
     * In stateChanged, READY and STARTED never count as finished; only SUCCESS and FAILURE do.
     */
    public enum _TX_STATE {
        READY, STARTED, CANCELLED, SUCCESS, FAILURE
    }
}
