package com.dorvomex.sdk.llprivate

import com.dorvomex.sdk.llprivate.analyticsevents.AnalyticsEventHubsConfigProvider
import com.dorvomex.sdk.llprivate.analyticsevents.AnalyticsEventHubsConfigProviderImpl
import com.dorvomex.sdk.llprivate.analyticsevents.AnalyticsEventSender
import com.dorvomex.sdk.llprivate.analyticsevents.AnalyticsEventSenderImpl
import com.dorvomex.sdk.llpublic.LLConfiguration
import com.dorvomex.sdk.llpublic.LLDependencyInjector
import com.dorvomex.sdk.llpublic.LLOnProgressListener
import com.dorvomex.sdk.llpublic.OnAnalyticsEventListener

/**
 * The SDK's own services, one instance each, replaceable by assigning the singleton.
 */
class LLPrivateDependencyInjector {
    companion object {
        var singleton = LLPrivateDependencyInjector()
    }

    var installIDGenerator: InstallIDGenerator = InstallIDGeneratorImpl()
    var analyticsEventHubsConfigProvider: AnalyticsEventHubsConfigProvider = AnalyticsEventHubsConfigProviderImpl()
    var analyticsEventSender: AnalyticsEventSender = AnalyticsEventSenderImpl()
    // A new dispatcher each time, so that events go to the database of the current application context.
    val onAnalyticsEventListener: OnAnalyticsEventListener get() = OnAnalyticsEventDispatcher()
    var keyListDownloader: KeyListDownloader = KeyListDownloaderImpl()
    var spriteSheetFileDownloader: SpriteSheetFileDownloader = SpriteSheetFileDownloaderImpl()
    var assetKeyDownloader: AssetKeyDownloader = AssetKeyDownloaderImpl()
    var navPathCalculator: NavPathCalculator = LLNavPathCalculatorImpl()
    var initialLLStateCreator = InitialLLStateCreator()
    var llStateValidator: LLStateValidator? = null
    var mapboxStateValidator: LLMapboxStateValidator? = null
    var onAsyncEventListener: LLOnAsyncEventListener? = null
    var onBackgroundDownloadingProgressListener: LLOnProgressListener? = null
}

fun llPrivateDI() = LLPrivateDependencyInjector.singleton

fun llPublicDI() = LLDependencyInjector.singleton

fun llConfig() = LLConfiguration.singleton

/**
 * The asset server's base URL, ending in a slash. The setting "dorvomex.baseURL" (a system
 * property) names it.
 */
fun llBaseURL(): String = System.getProperty("dorvomex.baseURL") ?: "https://assets.venue-maps.example/"
