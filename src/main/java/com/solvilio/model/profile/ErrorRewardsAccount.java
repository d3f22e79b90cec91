/*
 * Subclass of RewardsAccount that adds nothing of its own; only its type sets it apart.
 */
package com.solvilio.model.profile;

public final class ErrorRewardsAccount extends RewardsAccount {
}
