/*
 * Holds the Android feedback key inside a serializable config section; android and its key stay
 * null until something assigns them.
 */
package com.solvilio.data.config;

import java.io.Serializable;

/**
 * The feedback SDK's keys, one per platform.
 */
public class MedalliaConfig implements Serializable {
    public Platform android;

    public Platform getAndroid() {
        return android;
    }

    public static class Platform implements Serializable {
        public String key;

        public String getKey() {
            return key;
        }
    }
}
