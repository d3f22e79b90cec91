/*
 * Describes a connection-failure message in one of two forms: a message resource id or a
 * FailureResult. The int constructor sets hasMessageResource to true.
 */
package com.solvilio.event;

import com.solvilio.data.FailureResult;

public class ConnectionFailureToastEvent {

    public FailureResult failureResult;
    public boolean hasMessageResource;
    public int messageResourceId;

    public ConnectionFailureToastEvent(int messageResourceId) {
        this.messageResourceId = messageResourceId;
        hasMessageResource = true;
    }

    /**
     * This constructor leaves hasMessageResource false and messageResourceId at 0, so receivers
     * must check hasMessageResource before choosing which field to read.
     */
    public ConnectionFailureToastEvent(FailureResult failureResult) {
        this.failureResult = failureResult;
    }

    public FailureResult getFailureResult() {
        return failureResult;
    }

    public int getMessageResourceId() {
        return messageResourceId;
    }

    public boolean hasMessageResource() {
        return hasMessageResource;
    }
}
