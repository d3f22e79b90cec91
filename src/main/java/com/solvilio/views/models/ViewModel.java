package com.solvilio.views.models;

import java.io.Serializable;

/**
 * Marker interface for serializable view models.
 */
public interface ViewModel extends Serializable {
}
