package app.insets;

import android.graphics.Insets;
import android.os.CancellationSignal;
import android.view.WindowInsetsAnimationControlListener;
import android.view.WindowInsetsAnimationController;
import android.view.WindowInsetsController;

public abstract class InsetsAnimationHelper {

    public static WindowInsetsAnimationControlListener toInsetsListener(
            Object listener) {
        // Throws ClassCastException when the object is not a control listener.
        return (WindowInsetsAnimationControlListener) listener;
    }

    // Takes control of the given inset types without a duration limit or interpolator.
    public static void controlWindowInsets(
            WindowInsetsController controller,
            int type,
            android.os.CancellationSignal cancellationSignal,
            WindowInsetsAnimationControlListener listener) {
        // Passing -1 as the duration and a null interpolator means no timed platform animation;
        // the listener's controller sets each frame itself.
        controller.controlWindowInsetsAnimation(
                type,
                -1,
                null,
                cancellationSignal,
                listener);
    }

    // Applies the insets fully opaque, at the start of the animation.
    public static void applyInsetsAndAlpha(
            WindowInsetsAnimationController controller, Insets insets) {
        // The arguments are the insets, alpha 1, then animation fraction 0.
        controller.setInsetsAndAlpha(insets, 1f, 0f);
    }

    // Intentionally empty.
    public static void doNothing() {
    }
}
