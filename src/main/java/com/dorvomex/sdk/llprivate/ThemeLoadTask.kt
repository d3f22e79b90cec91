package com.dorvomex.sdk.llprivate

internal class ThemeLoadTask(
    private val model: LLViewModel
) {
    /**
     * Wraps theme loading in the same suspending invoke() form as the other tasks.
     */
    suspend operator fun invoke() {
        model.loadLLUITheme()
    }
}
