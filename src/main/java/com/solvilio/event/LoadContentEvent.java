/*
 * Base class for a content request that takes part in a UITransaction. UITransaction.start fills
 * in the transaction link and force flags before posting. Whoever handles the request later calls
 * notifySuccess or notifyServiceFailure, which record the outcome and make the transaction recount
 * all of its events.
 */
package com.solvilio.event;

import com.solvilio.data.FailureResult;

public abstract class LoadContentEvent {

    public FailureResult failureResult;
    public boolean forceCache;
    public boolean forceRefresh;
    /**
     * Starts as null rather than READY, and stays so until a notify method or setTxState assigns
     * it.
     */
    public UITransaction._TX_STATE txState;
    public UITransaction uiTransaction;

    public FailureResult getFailureResult() {
        return failureResult;
    }

    public UITransaction._TX_STATE getTxState() {
        return txState;
    }

    public UITransaction getUiTransaction() {
        return uiTransaction;
    }

    /**
     * Only CANCELLED counts here; a null state from an event that never reported is not treated as
     * cancelled.
     */
    public boolean isCancelled() {
        return txState == UITransaction._TX_STATE.CANCELLED;
    }

    public boolean isForceCache() {
        return forceCache;
    }

    public boolean isForceRefresh() {
        return forceRefresh;
    }

    /**
     * The state and failure are stored before stateChanged runs, so the recount sees this event as
     * FAILURE with its FailureResult. With no transaction attached, only the fields change.
     */
    public void notifyServiceFailure(FailureResult failureResult) {
        setTxState(UITransaction._TX_STATE.FAILURE);
        this.failureResult = failureResult;
        if (uiTransaction != null) {
            uiTransaction.stateChanged();
        }
    }

    /**
     * Setting SUCCESS before calling stateChanged lets the transaction count this event as
     * finished in the same pass.
     */
    public void notifySuccess() {
        setTxState(UITransaction._TX_STATE.SUCCESS);
        if (uiTransaction != null) {
            uiTransaction.stateChanged();
        }
    }

    public void setForceCache(boolean forceCache) {
        this.forceCache = forceCache;
    }

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    public void setTxState(UITransaction._TX_STATE txState) {
        this.txState = txState;
    }

    public void setUiTransaction(UITransaction uiTransaction) {
        this.uiTransaction = uiTransaction;
    }
}
