package aero.panasonic.inflight.services;

import aero.panasonic.inflight.services.ifeservice.IfeService;
import aero.panasonic.inflight.services.service.IfeDataService;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of binding the app's own IfeService, which Robolectric leaves to the test:
 * creates the service and hands its binder to bindService calls for its intent.
 */
public final class InAppServices {

    private InAppServices() {
    }

    public static IfeService bindIfeService(Application app) {
        Intent intent = new Intent(IfeService.REMOTE_SERVICE_ACTION)
                .setComponent(new ComponentName(app.getPackageName(), IfeService.class.getName()));
        IfeService service = Robolectric.buildService(IfeService.class, intent).create().get();
        IBinder binder = service.onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
        return service;
    }

    /** The same for the data service, which the SDK's data controllers bind by its class name. */
    public static IfeDataService bindIfeDataService(Application app) {
        Intent intent = new Intent().setComponent(new ComponentName(app.getPackageName(), IfeDataService.class.getName()));
        IfeDataService service = Robolectric.buildService(IfeDataService.class, intent).create().get();
        IBinder binder = service.onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
        return service;
    }
}
