/*
 * Lists the three support levels an app version can have, and parses them from text.
 */
package com.solvilio.model;

import com.solvilio.exceptions.SolvilioRuntimeException;
import com.solvilio.views.models.ViewModel;

public enum AppVersionState implements ViewModel {
    SUPPORTED,
    DEPRECATED,
    UNSUPPORTED;

    /**
     * Matching ignores case, so "deprecated" and "DEPRECATED" both give DEPRECATED; a null or
     * unmatched value throws SolvilioRuntimeException instead of returning null.
     */
    public static AppVersionState parseAppVersionState(String value) {
        if (value != null) {
            for (AppVersionState appVersionState : AppVersionState.values()) {
                if (appVersionState.name().equalsIgnoreCase(value)) {
                    return appVersionState;
                }
            }
        }

        throw new SolvilioRuntimeException("No matching AppVersionState found for value: " + value);
    }
}
