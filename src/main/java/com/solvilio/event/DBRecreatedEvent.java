/*
 * Wraps the Throwable passed at construction; receivers read it through getCause.
 */
package com.solvilio.event;

public class DBRecreatedEvent {

    public Throwable cause;

    public DBRecreatedEvent(final Throwable cause) {
        this.cause = cause;
    }

    public Throwable getCause() {
        return cause;
    }
}
