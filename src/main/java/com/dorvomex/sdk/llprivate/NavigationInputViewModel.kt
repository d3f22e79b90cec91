/*
 * Remembers which location field a chosen result fills; it starts at Origin.
 */
package com.dorvomex.sdk.llprivate

import androidx.lifecycle.ViewModel

class NavigationInputViewModel : ViewModel() {
    var locationFieldToPopulate: LocationFieldToPopulate = LocationFieldToPopulate.Origin
}
