package com.solvilio.exceptions;

/**
 * Common exception class for Unchecked (Runtime) Exceptions.
 */
public class SolvilioRuntimeException extends RuntimeException {

    /**
     * Instantiates a new Solvilio Runtime exception.
     *
     * @param message the message
     */
    public SolvilioRuntimeException(String message) {
        super(message);
    }

    /**
     * Instantiates a new Solvilio Runtime exception.
     *
     * @param message   the message
     * @param throwable the inner exception
     */
    public SolvilioRuntimeException(String message, Throwable throwable) {
        // Keeps the wrapped throwable as the cause, so its stack trace stays attached to this
        // exception.
        super(message, throwable);
    }
}
