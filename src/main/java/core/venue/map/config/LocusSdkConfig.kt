package core.venue.map.config

import com.dorvomex.sdk.llpublic.LLConfiguration

/**
 * Points the indoor-maps SDK at the app's theme and custom actions, asset files read by the map.
 */
class LocusSdkConfig {

    fun loadTheme(assetPath: String) {
        LLConfiguration.singleton.llUIThemeDefaultFilePathRelativeToAssetsDir = assetPath
    }

    fun loadActions(assetPath: String) {
        LLConfiguration.singleton.customActionsFilePathRelativeToAssetsDir = assetPath
    }

    companion object {
        val instance = LocusSdkConfig()
    }
}
