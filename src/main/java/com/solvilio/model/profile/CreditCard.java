/*
 * Holds read-only details of a rewards credit card: activation date, level, purchase rate, type
 * display text and a second rate, exposed through public fields and getters.
 */
package com.solvilio.model.profile;

import java.util.Date;

public class CreditCard {
  public Date getRewardsCCActivatedDate() {
    return this.rewardsCCActivatedDate;
  }

  public int getRewardsCCLevel() {
    return this.rewardsCCLevel;
  }

  public float getRewardsCCPurchaseRate() {
    return this.rewardsCCPurchaseRate;
  }

  public String getRewardsCCTypeDisplay() {
    return this.rewardsCCTypeDisplay;
  }

  public float getRewardsCCSolviLioRate() {
    return this.rewardsCCSolviLioRate;
  }

  public Date rewardsCCActivatedDate;
  public int rewardsCCLevel;
  public float rewardsCCPurchaseRate;
  public String rewardsCCTypeDisplay;
  public float rewardsCCSolviLioRate;
}
