/*
 * Carries an int message id for a progress dialog; nothing checks that the id names a real
 * resource.
 */
package com.solvilio.event;

public class ShowProgressDialogEvent {
    public int messageId;

    public ShowProgressDialogEvent(int messageId) {
        this.messageId = messageId;
    }

    public int getMessageId() {
        return messageId;
    }
}
