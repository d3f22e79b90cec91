/*
 * Builds the UI theme by parsing the default theme asset together with the dark theme asset, which
 * is read only when darkMode is set.
 */
package com.dorvomex.sdk.llprivate

internal fun LLViewModel.fetchLLUITheme(): LLUITheme {
    return parseLLUIThemeJson(
        readAssetFromAssetsDirectoryAsString(
            llConfig().requireApplicationContext(),
            llConfig().llUIThemeDefaultFilePathRelativeToAssetsDir
        ),
        if (llConfig().darkMode) {
            readAssetFromAssetsDirectoryAsString(
                llConfig().requireApplicationContext(),
                llConfig().llUIThemeDarkFilePathRelativeToAssetsDir
            )
        } else {
            // Without dark mode, the parser gets null in place of the dark theme text.
            null
        }

    )
}
