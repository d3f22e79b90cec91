package com.solvilio.model;

import java.io.Serializable;

/**
 * A serializable model that can validate itself.
 */
public interface IValidateableModel extends Serializable {
    /**
     * Extends Serializable, so implementations must keep their fields serializable.
     */
    boolean isValid();
}
