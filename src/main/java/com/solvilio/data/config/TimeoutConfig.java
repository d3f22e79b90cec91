/*
 * Holds a general timeout and an OAuth timeout as ints; the no-arg constructor leaves both at 0.
 */
package com.solvilio.data.config;

public class TimeoutConfig {
    public int timeout;
    public int oAuthTimeout;

    public TimeoutConfig() {
    }

    public TimeoutConfig(int timeoutInMilliseconds, int oAuthTimeoutInMilliseconds) {
        this.timeout = timeoutInMilliseconds;
        this.oAuthTimeout = oAuthTimeoutInMilliseconds;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getoAuthTimeout() {
        return oAuthTimeout;
    }
}
