package com.dorvomex.sdk.llprivate

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.google.gson.JsonParser
import com.dorvomex.sdk.llpublic.LLVenueDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.dorvomex.sdk.llpublic.LLVenueFiles

class LLViewModel(application: Application) : AndroidViewModel(application) {

    internal suspend fun llFaultTolerantMaybeDownloadAssetsInBackground() {
        val context = llConfig().requireApplicationContext()
        val isNetworkAvailable = isNetworkAvailable(context)
        // These two `!!` sit outside the try, so a missing asset version or venue ID throws to the
        // caller instead of being logged.
        val assetVersionToDownload = llState.value!!.assetVersionToDownload!!
        val venueID = llState.value!!.venueIDToLoad!!
        val llVenueDatabase = LLVenueDatabase()
        val isVersionOfVenueAvailableOnDevice = llVenueDatabase.isVersionOfVenueAvailableOnDevice(venueID, assetVersionToDownload)

        //
        // Only download when a network connection is available and this version
        // of the venue is not on the device yet.
        //
        if (!isNetworkAvailable) {
            return
        } else {
            if (isVersionOfVenueAvailableOnDevice) {
                return
            }
            //
            // Download failures are logged as warnings instead of being thrown.
            //
            try {
                // Inside the try, a missing file list here or a missing account ID below is only
                // logged as a warning, like a download failure.
                val files = llState.value!!.venueFilesToDownload!!

                val keys = findKeyList(venueID, assetVersionToDownload)
                val accountID = llConfig().accountID!!
                downloadAssets(accountID, venueID, assetVersionToDownload, keys, files)
            } catch (throwable: Throwable) {
                llLogWarning(throwable)
            }
        }
    }

    internal suspend fun loadAllLevelsForOrdinal(venue: Venue, ordinal: Int, poisCurrentLevel: List<POI>, customBadges : List<CustomBadge>) {
        //
        // Load the feature collection of every level for this ordinal that has none yet
        //
        val levelsForOrdinal = getAllLevelsForOrdinal(llState.value!!, ordinal)

        levelsForOrdinal.forEach {levelForOrdinal ->

            if (!llState.value!!.mapboxFeatureCollectionForLevel.containsKey(levelForOrdinal)) {
                // Only levels without a stored feature collection are read. The read runs on the
                // IO dispatcher and the result is dispatched from the caller's context.
                val levelFC = withContext(Dispatchers.IO) { featureCollectionForLevel(this@LLViewModel, venue, levelForOrdinal) }
                //
                // Inject the POI labels and custom badges before sending the result to the reducer.
                //
                val levelFCWithLabel = injectPOILabels(levelFC, poisCurrentLevel)
                // Badges are added to the already labelled collection, so the dispatched
                // collection has both labels and badges.
                val labelledCategoryBadgeFC = injectCustomBadges(levelFCWithLabel, customBadges)

                dispatchAction(LLAction.SetMapboxFeatureCollectionForLevel(levelForOrdinal, labelledCategoryBadgeFC))
            }

        }


    }

    internal fun loadCategoryToBitmap(venue: Venue) {
        // The PNG and JSON of the sprite sheet share one base name under the venue's ID and asset
        // version.
        val categoryToBitmap = extractCategoryBitmapsFromSpriteSheet(fileForAssetKey(venue.id, venue.assetVersion, spriteSheetFileNameWithoutExtension(), ".png"), fileForAssetKey(venue.id, venue.assetVersion, spriteSheetFileNameWithoutExtension(), ".json"))
        dispatchAction(LLAction.SetCategoryToBitmap(categoryToBitmap))
    }

    private suspend fun loadCustomActions() {
        val customActions = withContext(Dispatchers.IO) { fetchCustomActions()          }
        dispatchAction(LLAction.SetCustomActionsStart(customActions))
    }

    internal suspend fun loadLLUITheme() {
        val llUITheme = withContext(Dispatchers.IO) { fetchLLUITheme() }
        val actionArray = actionsForSettingLLUITheme(llUITheme)
        dispatchMultipleActions(actionArray)
    }

    internal suspend fun loadLevelFeatureCollectionAndMaybeCacheToDisk(venueID: String, assetVersion: String, assetKey: String, venueFiles: LLVenueFiles): String =
            loadJSONAssetKeyAndMaybeCacheToDisk(venueID, assetVersion, assetKey, venueFiles)

    internal suspend fun loadMapBoxStylingAndThemeRules(venueID: String, venueVersion: String, venueFiles: LLVenueFiles) {
        val style_url_full = withContext(Dispatchers.IO) { loadMapboxStyleAndMaybeCacheToDisk(venueID, venueVersion, venueFiles)         }
        // Gson's `asJsonObject` throws if the style text is not a JSON object, and the style
        // actions are then not dispatched.
        val rawMapboxStyleJSONObject = JsonParser.parseString(style_url_full).asJsonObject

        val theme_url_full = loadMapboxThemeAndMaybeCacheToDisk(venueID, venueVersion, venueFiles)
        val rawThemeJSON = JsonParser.parseString(theme_url_full).asJsonObject

        val rawMapboxStyleJSONLayerIDsToPropertyNames = deriveMapBoxLayerPropertySelectionRules(rawMapboxStyleJSONObject)

        val mapboxLayerPropertySelectionRules = deriveMapBoxThemeRules(rawThemeJSON)
        // The unparsed style text is stored as well as the rules derived from it.
        dispatchAction(LLAction.SetMapboxStylingAndThemeRules(style_url_full, rawMapboxStyleJSONLayerIDsToPropertyNames, mapboxLayerPropertySelectionRules))
    }
}
