package com.solvilio.service;

import shared.app.RemoteConfig;
import shared.app.data.storage.KeyValueStore;
import shared.app.onboarding.sets.GettingStartedOnboardingSet;
import shared.app.onboarding.sets.LastChanceRewardsOnboardingSet;
import shared.app.onboarding.sets.OnboardingSet;
import shared.app.onboarding.sets.WhatsNewOnboardingSet;
import core.common.base.utils.AppUtils;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class OnboardingService {
    public final static OnboardingService INSTANCE = new OnboardingService();

    private static final String APPLICATION_LAUNCH_COUNT = "applicationLaunchCount";
    private static final String APPLICATION_DAILY_LAUNCH_COUNT = "applicationDailyLaunchCount";

    public enum OnboardingSetType {
        ONBOARDING_GETTING_STARTED_SET,
        ONBOARDING_WHATS_NEW_SET,
        ONBOARDING_LAST_CHANCE_REWARDS_SET
    }

    /**
     * Backed by a HashMap, so sets are visited in hash order, not in the order they are put here.
     */
    public final static HashMap<OnboardingSetType, OnboardingSet> onboardingSets = new HashMap<>();

    static {
        onboardingSets.put(OnboardingSetType.ONBOARDING_GETTING_STARTED_SET, new GettingStartedOnboardingSet());
        onboardingSets.put(OnboardingSetType.ONBOARDING_LAST_CHANCE_REWARDS_SET, new LastChanceRewardsOnboardingSet());
        onboardingSets.put(OnboardingSetType.ONBOARDING_WHATS_NEW_SET, new WhatsNewOnboardingSet());
    }

    public OnboardingSet getSet(OnboardingSetType setType) {
        return onboardingSets.get(setType);
    }

    /**
     * Iterates over each set and determines if it could be displayed, and returns an
     * observable that emits that set type.
     *
     * @return Observable<OnboardingSetType> containing the OnboardingSetType's who's shouldShow()
     * returns true.
     */
    public Observable<OnboardingSetType> getShowableSetTypes() {
        // The LinkedHashMap keeps the HashMap's visiting order for emission; it does not impose an
        // order of its own.
        Map<OnboardingSetType, OnboardingSet> showableSetTypes = new LinkedHashMap<>();
        for (Map.Entry<OnboardingSetType, OnboardingSet> entry : onboardingSets.entrySet()) {
            if (entry.getValue().shouldShow()) {
                showableSetTypes.put(entry.getKey(), entry.getValue());
            }
        }
        // shouldShow is evaluated now, when this method is called, not when the observable is
        // subscribed.
        return Observable.fromIterable(showableSetTypes.keySet());
    }

    /**
     * A set counts as completed while its key exists in AppUtils. This is separate from the
     * "_Displayed" key.
     */
    public boolean isSetCompleted(OnboardingSet pageSet) {
        return AppUtils.containsKey(pageSet.getKey());
    }

    public void clearSetCompletion(OnboardingSet pageSet) {
        if (pageSet != null) {
            AppUtils.removeKey(pageSet.getKey());
        }
    }

    public void clearSetDisplayed(OnboardingSet pageSet) {
        if (pageSet != null) {
            AppUtils.removeKey(pageSet.getKey() + "_Displayed");
        }
    }

    public int getLaunchCount() {
        String count = KeyValueStore.INSTANCE.get(APPLICATION_LAUNCH_COUNT);
        // A stored value that is not numeric makes parseInt throw NumberFormatException.
        return null == count ? 0 : Integer.parseInt(count);
    }

    /**
     * Returns the key under which the daily launch count is stored.
     *
     * @return The daily launch count key
     */
    public String getDailyLaunchCountKey() {
        return APPLICATION_DAILY_LAUNCH_COUNT;
    }

    /**
     * Increment the application launch count and the daily launch count.
     */
    public void incrementLaunchCount() {
        String count = KeyValueStore.INSTANCE.get(APPLICATION_LAUNCH_COUNT);
        if (null == count) {
            KeyValueStore.INSTANCE.put(APPLICATION_LAUNCH_COUNT, "1");
        } else {
            int newCount = Integer.parseInt(count) + 1;
            // The stored launch count stops growing past 100000.
            if (newCount <= 100000) {
                KeyValueStore.INSTANCE.put(APPLICATION_LAUNCH_COUNT, String.valueOf(newCount));
            }
        }

        // The daily count is kept in AppUtils, apart from the total count, and has no cap. Nothing
        // here resets it.
        String dailyCount = AppUtils.getString(APPLICATION_DAILY_LAUNCH_COUNT);
        int newDailyCount = (dailyCount != null ? Integer.parseInt(dailyCount) : 0) + 1;
        AppUtils.putString(APPLICATION_DAILY_LAUNCH_COUNT, String.valueOf(newDailyCount));
    }

    /**
     * Only show sets that haven't been displayed to the user yet.
     *
     * @return True if the pageSet has not been shown to the user
     */
    public boolean shouldDisplaySet(OnboardingSet pageSet) {
        // A null set is looked up as "null_Displayed", because string concatenation turns null
        // into "null".
        return !AppUtils.containsKey((pageSet != null ? pageSet.getKey() : null) + "_Displayed");
    }

    /**
     * This method determines whether a set of pages should be shown to the user.
     *
     * @return True if any onboarding pages should be shown; otherwise false.
     */
    public boolean shouldShowOnboarding() {
        RemoteConfig remoteConfig = RemoteConfig.Companion.getInstance();
        // Without the remote override, onboarding shows only when the stored launch count is
        // exactly 1, the first launch recorded by incrementLaunchCount.
        return remoteConfig.isOnboardingForced() || getLaunchCount() == 1;
    }

}
