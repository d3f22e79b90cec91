package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.IInFlightCallback;
import aero.panasonic.inflight.services.InAppServices;
import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.ifeaodservice.IfeAodService;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of running the player: binds the app's own IfeService and IfeAodService, as the
 * OS would, and opens MediaPlayerV1 in an activity through initService.
 */
public final class PlayerHost {

    private PlayerHost() {
    }

    public static IfeAodService bindAodService(Application app) {
        // the process-wide binding to the AOD service starts afresh with each test's application
        ReflectionHelpers.setStaticField(IfeAodServiceConnection.class, "instance", null);
        InAppServices.bindIfeService(app);
        Intent intent = new Intent(IfeAodService.AOD_SERVICE_ACTION)
                .setComponent(new ComponentName(app.getPackageName(), IfeAodService.class.getName()));
        IfeAodService service = Robolectric.buildService(IfeAodService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
        return service;
    }

    public static MediaPlayerV1 open(Activity activity, String tag) {
        final MediaPlayerV1[] player = new MediaPlayerV1[1];
        MediaPlayerV1.initService(activity, tag, new IInFlightCallback() {
            @Override
            public void onInitServiceComplete(Object service, String serviceName) {
                player[0] = (MediaPlayerV1) service;
            }

            @Override
            public void onInitServiceFailed(String serviceName, InFlight.Error error) {
                throw new AssertionError(error);
            }
        }, null);
        shadowOf(Looper.getMainLooper()).idle();
        return player[0];
    }

    /** Runs the main looper until the condition holds: the skin is parsed on a worker thread. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The skin's control with this accessibility label, shown or hidden. */
    public static View control(View root, String description) {
        if (description.contentEquals(String.valueOf(root.getContentDescription()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = control(((ViewGroup) root).getChildAt(i), description);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
