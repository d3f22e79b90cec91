/*
 * Lets through only the EDITING and VIEWING activity states and drops every other state, comparing
 * the enum constants by identity.
 */
package com.solvilio.views.profile

import io.reactivex.functions.Predicate

object EditingOrViewingStateFilter : Predicate<ProfileBaseEditFragment.ActivityState> {
    override fun test(activityState: ProfileBaseEditFragment.ActivityState): Boolean {
        return activityState === ProfileBaseEditFragment.ActivityState.EDITING ||
                activityState === ProfileBaseEditFragment.ActivityState.VIEWING
    }
}
