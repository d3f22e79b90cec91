/*
 * Starts the venue load's side-effect work as six coroutines in the caller's scope. Each coroutine
 * uses the fault-tolerant exception handler and is added to loadInParallelJobs so the caller can
 * track it. All of them read the shared model.llState. Two of them poll it every 50 ms and go on
 * only once the sprite-sheet flag or the venue appears there.
 */
package com.dorvomex.sdk.llprivate

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.initializeSideEffectJobs(
    model: LLViewModel,
    loadInParallelJobs: MutableList<Job>,
    assetVersion: String
): Boolean {

        loadInParallelJobs.add(
            launch(llFaultTolerantCoroutineExceptionHandler) {
                loadLLUIThemeJob(model)
            }
        )

        loadInParallelJobs.add(
            launch(llFaultTolerantCoroutineExceptionHandler) {
                loadMapboxBackgroundJob(model, assetVersion)
            }
        )

        loadInParallelJobs.add(
            launch(llFaultTolerantCoroutineExceptionHandler) {
                cacheVenueFilesJob(model, assetVersion)
            }
        )

        loadInParallelJobs.add(
            launch(llFaultTolerantCoroutineExceptionHandler) {
                // This job reads venueIDToLoad and venueFiles with !!, so both must already be set
                // in llState when it runs.
                model.checkSpriteSheetOnDiskOrCacheToDiskAndDispatchSetMapboxSpriteSheetIsAvailableOnDisk(
                    model.llState.value!!.venueIDToLoad!!,
                    assetVersion,
                    model.llState.value!!.venueFiles!!
                )
                // Poll until the sprite sheet is available on disk
                while (!model.llState.value!!.mapboxSpriteSheetIsAvailableOnDisk) {
                    // delay is a cancellation point, so this wait ends when the flag turns true or
                    // when the scope is cancelled.
                    delay(50)
                }
                model.loadCategoryToBitmap(model.llState.value!!.venue!!)
            }
        )

        loadInParallelJobs.add(
            launch(llFaultTolerantCoroutineExceptionHandler) {
                model.loadMapBoxStylingAndThemeRules(model.llState.value!!.venueIDToLoad!!, assetVersion, model.llState.value!!.venueFiles!!)
            }
        )

        // The returned Boolean is what MutableList.add gives for this last job. The earlier add
        // results are dropped.
        return loadInParallelJobs.add(
            launch(llFaultTolerantCoroutineExceptionHandler) {
                // Poll until the venue has been loaded
                while(model.llState.value!!.venue == null) {
                    delay(50)
                }

                // The POIs are loaded from the venue's own id, asset version, buildings and queue
                // types, and then passed on to the level and index steps below.
                val pois = model.loadPOIsIntoLLState(
                    model.llState.value!!.venue!!.id,
                    model.llState.value!!.venue!!.assetVersion,
                    model.llState.value!!.venue!!.buildings,
                    model.llState.value!!.venue!!.queueTypes,
                    model.llState.value!!.venueFiles!!
                )

                val providedCustomBadges = provideCustomBadgesIfShouldBeShown(model.llState.value!!.areCustomBadgesShown, model.llState.value!!.customBadges)

                // Only the levels at the venue's default ordinal are built here, using the POIs
                // just loaded and the badges that provideCustomBadgesIfShouldBeShown returns.
                model.loadAllLevelsForOrdinal(
                    model.llState.value!!.venue!!,
                    model.llState.value!!.venue!!.defaultOrdinal,
                    pois,
                    providedCustomBadges
                )

                model.buildIndicesAndSaveIntoLLState(pois)

                // Grab
                if (model.llState.value!!.venue!!.enableGrab) {
                    // Grab ordering is started only for venues with enableGrab set, after the
                    // POIs, levels and indices are in place.
                    model.dispatchAction(
                        LLAction.InitGrabFoodOrderingStart
                    )
                }
            }
        )
}
