package com.solvilio.api;

/**
 * A content service whose calls nothing in the app makes yet; ApiClient builds it with the others.
 */
public interface ADS2Api {
}
