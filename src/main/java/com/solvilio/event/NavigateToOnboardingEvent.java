/*
 * Navigation request that names which onboarding set to present and takes a FragmentActivity as
 * its origin.
 */
package com.solvilio.event;

import androidx.fragment.app.FragmentActivity;

import com.solvilio.event.navigation.NavigateWithOriginEvent;
import com.solvilio.service.OnboardingService;

/**
 * Event used to load Onboarding
 */
public class NavigateToOnboardingEvent extends NavigateWithOriginEvent {

    /**
     * Final and set only by the constructor, so receivers always see the set type chosen at
     * creation.
     */
    public final OnboardingService.OnboardingSetType setType;

    public NavigateToOnboardingEvent(FragmentActivity activity, OnboardingService.OnboardingSetType setType) {
        super(activity);
        this.setType = setType;
    }

    public OnboardingService.OnboardingSetType getSetType() {
        return setType;
    }

    /**
     * The constructor accepts only a FragmentActivity, so narrowing the return type lets receivers
     * use fragment APIs without casting themselves.
     */
    @Override
    public FragmentActivity getOrigin() { return (FragmentActivity) super.getOrigin(); }
}
