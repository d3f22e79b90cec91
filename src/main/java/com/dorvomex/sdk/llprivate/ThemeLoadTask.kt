package com.dorvomex.sdk.llprivate

internal suspend fun initializeSideEffectJob1(model: LLViewModel) {
    run {
    /**
     * Wraps theme loading in the same suspending invoke() form as the other tasks.
     */
        model.loadLLUITheme()
    }
}
