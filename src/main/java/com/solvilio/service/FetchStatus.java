/*
 * Two states of a fetch: still running, or finished.
 */
package com.solvilio.service;

public enum FetchStatus {
    FETCHING,
    COMPLETE
}
