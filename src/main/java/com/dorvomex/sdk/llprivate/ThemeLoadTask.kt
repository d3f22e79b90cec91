/*
 * Runs the model's UI theme load as a suspending job.
 */
package com.dorvomex.sdk.llprivate

internal suspend fun loadLLUIThemeJob(model: LLViewModel) {
    run {
        model.loadLLUITheme()
    }
}
