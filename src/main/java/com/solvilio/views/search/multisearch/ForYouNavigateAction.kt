/*
 * Zero-argument callback that, when invoked, navigates from the search fragment to the for-you
 * destination through navigateSafely.
 */
package com.solvilio.views.search.multisearch

import androidx.navigation.fragment.findNavController
import base.app.SearchDirections
import com.solvilio.views.navigateSafely

class ForYouNavigateAction(val fragment: SearchFragment) : () -> Unit {

        override fun invoke() {
            navigateSafely(fragment.findNavController(), SearchDirections.forYouAction())
        }

    }
