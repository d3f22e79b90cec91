package com.dorvomex.sdk.llprivate

internal fun LLViewModel.readCustomActions(): List<CustomAction> {
    // The path is taken from llConfig and is relative to the assets directory.
    return loadCustomActions(llConfig().customActionsFilePathRelativeToAssetsDir)
}
