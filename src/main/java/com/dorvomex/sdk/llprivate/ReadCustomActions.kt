/*
 * Loads custom actions from the asset path that llConfig gives for them.
 */
package com.dorvomex.sdk.llprivate

internal fun LLViewModel.fetchCustomActions(): List<CustomAction> {
    return com.dorvomex.sdk.llprivate.loadCustomActions(llConfig().customActionsFilePathRelativeToAssetsDir)
}
