package app.core.ui.webview

import android.os.Bundle
import androidx.navigation.NavArgs

/** Arguments of the web page screen: the page's URL and the title its toolbar shows. */
data class WebViewArgs(val url: String, val title: String?) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): WebViewArgs {
            bundle.classLoader = WebViewArgs::class.java.classLoader
            val url = bundle.getString("url")
                ?: throw IllegalArgumentException("Required argument \"url\" is missing or null.")
            return WebViewArgs(url, bundle.getString("title"))
        }
    }
}
