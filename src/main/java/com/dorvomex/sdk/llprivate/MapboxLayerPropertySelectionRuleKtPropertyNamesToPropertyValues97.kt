package com.dorvomex.sdk.llprivate

import j2.a_2
import k2.c_2
import k2.d_2

internal object MapboxLayerPropertySelectionRuleKtPropertyNamesToPropertyValues97 :
    (a_2) -> d_2 {
    /**
     * Stateless singleton usable as a shared function value; it only forwards to c_2.V.
     */
    override fun invoke(e: a_2): d_2 {
        return c_2.V(e)
    }
}
