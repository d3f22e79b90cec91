/*
 * Describes a reward award: its display text, the spend it requires, and the amount required for
 * the next award.
 */
package com.solvilio.model.profile;

public final class Award {

  /**
   * Leaves the text null and both amounts zero, for callers that fill the fields through the
   * setters.
   */
  public Award() {
  }

  public Award(String awardDisplay, int awardSpendRequired, int requiredForNextAward) {
    this.awardDisplay = awardDisplay;
    this.awardSpendRequired = awardSpendRequired;
    this.requiredForNextAward = requiredForNextAward;
  }

  public String awardDisplay;
  public int awardSpendRequired;
  public int requiredForNextAward;

  public final String getAwardDisplay() {
    return this.awardDisplay;
  }

  public final int getAwardSpendRequired() {
    return this.awardSpendRequired;
  }

  public final int getRequiredForNextAward() {
    return this.requiredForNextAward;
  }

  public final void setAwardDisplay(String awardDisplay) {
    this.awardDisplay = awardDisplay;
  }

  public final void setAwardSpendRequired(int awardSpendRequired) {
    this.awardSpendRequired = awardSpendRequired;
  }

  public final void setRequiredForNextAward(int requiredForNextAward) {
    this.requiredForNextAward = requiredForNextAward;
  }
}
