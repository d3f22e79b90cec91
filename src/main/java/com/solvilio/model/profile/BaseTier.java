/*
 * Base for types that carry a membership tier code and its display text.
 */
package com.solvilio.model.profile;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseTier {
  public final String getTier() {
    return this.tier;
  }

  public final String getTierDisplay() {
    return this.tierDisplay;
  }

  public String tier;
  public String tierDisplay;

  /**
   * Each check is an exact, case-sensitive match on tier. A null tier makes all four checks false,
   * and any other value matches none of them.
   */
  public final boolean isTeal() {
    return Intrinsics.areEqual("Teal", this.tier);
  }

  public final boolean isSilver() {
    return Intrinsics.areEqual("Silver", this.tier);
  }

  public final boolean isGold() {
    return Intrinsics.areEqual("Gold", this.tier);
  }

  public final boolean isPlatinum() {
    return Intrinsics.areEqual("Platinum", this.tier);
  }

  public final void setTier(String tier) {
    this.tier = tier;
  }

  public final void setTierDisplay(String tierDisplay) {
    this.tierDisplay = tierDisplay;
  }
}
