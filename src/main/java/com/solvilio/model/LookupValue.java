package com.solvilio.model;

/**
 * A lookup entry that exposes a display text and a code.
 */
public interface LookupValue {
    String getText();
    String getCode();
}
