package app.common

import com.solvilio.ApplicationContext

/** The installed app's version, as its package declares it. */
class AppVersion private constructor(private val name: String?, private val code: Long) {

    /** The version name with its build number, e.g. "5.2.0 (520)". */
    fun displayVersion() = "${name ?: ""} ($code)"

    companion object {
        @JvmStatic
        fun get(): AppVersion {
            val context = ApplicationContext.getContext()
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            return AppVersion(info.versionName, info.longVersionCode)
        }
    }
}
