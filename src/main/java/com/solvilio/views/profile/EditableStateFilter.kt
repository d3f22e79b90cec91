/*
 * Passes only the EDITING and VIEWING activity states and rejects every other state.
 */
package com.solvilio.views.profile

import io.reactivex.functions.Predicate

object EditableStateFilter : Predicate<ProfileBaseEditFragment.ActivityState> {
    override fun test(state: ProfileBaseEditFragment.ActivityState): Boolean {
        return state == ProfileBaseEditFragment.ActivityState.EDITING ||
            state == ProfileBaseEditFragment.ActivityState.VIEWING
    }
}
