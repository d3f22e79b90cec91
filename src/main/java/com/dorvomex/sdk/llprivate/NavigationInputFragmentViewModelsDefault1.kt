/*
 * Returns the fragment it was given, making it the view model store owner.
 */
package com.dorvomex.sdk.llprivate

import androidx.fragment.app.Fragment

class NavigationInputFragmentViewModelsDefault1(private val fragment: Fragment) : Function0<Fragment> {
    override fun invoke(): Fragment {
        return fragment
    }
}
