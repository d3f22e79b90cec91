/*
 * Rewards account details: previous, current and next tier data, anniversary data, credit-card
 * boost figures, a card array and a list of next awards. Apart from plain accessors, its only
 * logic is getCreditCardWithHighestLevel, which scans the card array.
 * ProfileSummaryFlutter.setRewardsAccountDetails reads the current anniversary from this object.
 */
package com.solvilio.model.profile;

import com.solvilio.model.BaseModel;

import java.util.List;

public class RewardsAccountDetails extends BaseModel {

    public Tier previousTier;
    public PreviousAnniversary previousAnniversary;
    public Tier currentTier;
    /**
     * Passed on by ProfileSummaryFlutter.setRewardsAccountDetails to its setCurrentAnniversary,
     * where it becomes the qualifying-spend text.
     */
    public CurrentAnniversary currentAnniversary;
    public NextTier nextTier;
    public int milestoneQualifyingSpend;
    public int creditCardSpendBoostThreshold;
    public int requiredForCreditCardNextBoost;
    public int creditCardTierBoost;
    public int creditCardTierBoostReceived;
    public int creditCardMaximumBoost;

    /**
     * Held as a raw array and may be null. getCreditCardWithHighestLevel handles a null array by
     * returning null.
     */
    public CreditCard[] creditCardList;

    public List<Award> nextAwardList;

    public final Tier getPreviousTier() {
        return previousTier;
    }

    public final void setPreviousTier(Tier previousTier) {
        this.previousTier = previousTier;
    }

    public final PreviousAnniversary getPreviousAnniversary() {
        return previousAnniversary;
    }

    public final void setPreviousAnniversary(PreviousAnniversary previousAnniversary) {
        this.previousAnniversary = previousAnniversary;
    }

    public final Tier getCurrentTier() {
        return currentTier;
    }

    public final void setCurrentTier(Tier currentTier) {
        this.currentTier = currentTier;
    }

    public final CurrentAnniversary getCurrentAnniversary() {
        return currentAnniversary;
    }

    public final void setCurrentAnniversary(CurrentAnniversary currentAnniversary) {
        this.currentAnniversary = currentAnniversary;
    }

    public final NextTier getNextTier() {
        return nextTier;
    }

    public final void setNextTier(NextTier nextTier) {
        this.nextTier = nextTier;
    }

    public final int getMilestoneQualifyingSpend() {
        return milestoneQualifyingSpend;
    }

    public final void setMilestoneQualifyingSpend(int milestoneQualifyingSpend) {
        this.milestoneQualifyingSpend = milestoneQualifyingSpend;
    }

    public final int getCreditCardSpendBoostThreshold() {

        return creditCardSpendBoostThreshold;
    }

    public final void setCreditCardSpendBoostThreshold(int creditCardSpendBoostThreshold) {

        this.creditCardSpendBoostThreshold = creditCardSpendBoostThreshold;
    }

    public final int getRequiredForCreditCardNextBoost() {

        return requiredForCreditCardNextBoost;
    }

    public final void setRequiredForCreditCardNextBoost(int requiredForCreditCardNextBoost) {

        this.requiredForCreditCardNextBoost = requiredForCreditCardNextBoost;
    }

    public final int getCreditCardTierBoost() {

        return creditCardTierBoost;
    }

    public final void setCreditCardTierBoost(int creditCardTierBoost) {

        this.creditCardTierBoost = creditCardTierBoost;
    }

    public final int getCreditCardTierBoostReceived() {

        return creditCardTierBoostReceived;
    }

    public final void setCreditCardTierBoostReceived(int creditCardTierBoostReceived) {

        this.creditCardTierBoostReceived = creditCardTierBoostReceived;
    }

    public final int getCreditCardMaximumBoost() {

        return creditCardMaximumBoost;
    }

    public final void setCreditCardMaximumBoost(int creditCardMaximumBoost) {

        this.creditCardMaximumBoost = creditCardMaximumBoost;
    }

    public final List<Award> getNextAwardList() {
        return nextAwardList;
    }

    public final void setNextAwardList(List<Award> nextAwardList) {
        this.nextAwardList = nextAwardList;
    }

    public final CreditCard[] getCreditCardList() {

        return creditCardList;
    }

    public final void setCreditCardList(CreditCard[] creditCardList) {

        this.creditCardList = creditCardList;
    }

    /**
     * Does one linear pass and keeps a card only when its getRewardsCCLevel is strictly greater
     * than the current best, so on a tie the earliest card wins. For example, levels 2, 5, 5, 3
     * return the card at index 1. A null or empty array returns null.
     */
    public final CreditCard getCreditCardWithHighestLevel() {

        CreditCard creditcard = null;
        final CreditCard[] creditCardList = getCreditCardList();

        if (creditCardList != null) {
            for (CreditCard creditCard : creditCardList) {
                if (creditcard == null || creditcard.getRewardsCCLevel() < creditCard.getRewardsCCLevel()) {
                    creditcard = creditCard;
                }
            }
        }
        return creditcard;
    }
}
