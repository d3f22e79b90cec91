/*
 * Holds figures for the current anniversary period: its start and end dates, and four Integer
 * amounts for WSD, qualifying spend, credit card spend and credit card boost.
 */
package com.solvilio.model.profile;

import java.util.Date;

public final class CurrentAnniversary {

  /**
   * Sets all four amounts to 0, so a new object reports zero rather than null. The dates stay
   * null. The setters can still store null later, and unboxing such a getter result into an int
   * throws NullPointerException.
   */
  public CurrentAnniversary() {
    super();
    this.currentAnniversaryWSD = 0;
    this.currentQualifyingSpend = 0;
    this.currentCreditCardSpend = 0;
    this.currentCreditCardBoost = 0;
  }

  public final Date getCurrentAnniversaryEndDate() {
    return this.currentAnniversaryEndDate;
  }

  public final Date getCurrentAnniversaryStartDate() {
    return this.currentAnniversaryStartDate;
  }

  public final Integer getCurrentAnniversaryWSD() {
    return this.currentAnniversaryWSD;
  }

  public final Integer getCurrentCreditCardBoost() {
    return this.currentCreditCardBoost;
  }

  public final Integer getCurrentCreditCardSpend() {
    return this.currentCreditCardSpend;
  }

  public final Integer getCurrentQualifyingSpend() {
    return this.currentQualifyingSpend;
  }


  public Date currentAnniversaryEndDate;
  public Date currentAnniversaryStartDate;
  /**
   * Boxed Integer rather than int, so a value can be null once it is set that way.
   */
  public Integer currentAnniversaryWSD;
  public Integer currentCreditCardBoost;
  public Integer currentCreditCardSpend;
  public Integer currentQualifyingSpend;


  public final void setCurrentAnniversaryEndDate(Date currentAnniversaryEndDate) {
    this.currentAnniversaryEndDate = currentAnniversaryEndDate;
  }

  public final void setCurrentAnniversaryStartDate(Date currentAnniversaryStartDate) {
    this.currentAnniversaryStartDate = currentAnniversaryStartDate;
  }

  public final void setCurrentAnniversaryWSD(Integer currentAnniversaryWSD) {
    this.currentAnniversaryWSD = currentAnniversaryWSD;
  }

  public final void setCurrentCreditCardBoost(Integer currentCreditCardBoost) {
    this.currentCreditCardBoost = currentCreditCardBoost;
  }

  public final void setCurrentCreditCardSpend(Integer currentCreditCardSpend) {
    this.currentCreditCardSpend = currentCreditCardSpend;
  }

  public final void setCurrentQualifyingSpend(Integer currentQualifyingSpend) {
    this.currentQualifyingSpend = currentQualifyingSpend;
  }
}
