/*
 * Wraps the Throwable given at construction, which receivers read through getCause.
 */
package com.solvilio.event;

public class DBCannotBeCreatedEvent {

    public Throwable cause;

    public DBCannotBeCreatedEvent(final Throwable cause) {
        this.cause = cause;
    }

    public Throwable getCause() {
        return cause;
    }
}
