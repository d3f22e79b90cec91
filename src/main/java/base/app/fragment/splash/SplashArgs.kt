package base.app.fragment.splash

import android.os.Bundle
import androidx.navigation.NavArgs
import com.solvilio.model.Splash

/** The marketing splash screen's argument: the splash to show. */
data class SplashArgs(val splash: Splash) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = SplashArgs(bundle.getSerializable("splash") as Splash)
    }
}
