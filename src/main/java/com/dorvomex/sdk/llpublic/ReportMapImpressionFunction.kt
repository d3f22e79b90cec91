/*
 * Wraps a view model as a one-argument function that dispatches each action it receives.
 */
package com.dorvomex.sdk.llpublic

import com.dorvomex.sdk.llprivate.LLAction
import com.dorvomex.sdk.llprivate.LLViewModel

private class ReportMapImpressionFunction(private val viewModel: LLViewModel): Function1<LLAction, Unit> {
    override fun invoke(p1: LLAction) {
        viewModel.dispatchAction(p1)
    }
}
