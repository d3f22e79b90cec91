/*
 * Subclass of TravelDocuments that adds nothing of its own; only its type sets it apart.
 */
package com.solvilio.model.profile;

public final class ErrorTravelDocuments extends TravelDocuments {
}
