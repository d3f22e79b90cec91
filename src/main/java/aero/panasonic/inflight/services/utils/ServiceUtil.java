package aero.panasonic.inflight.services.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;

/**
 * Binds the SDK's controllers to its services: the seatback's system app when it is installed,
 * else the copies that this app carries.
 */
public class ServiceUtil {

    private static final String TAG = ServiceUtil.class.getSimpleName();
    /** The seatback's system app, which holds the services where it is installed. */
    public static final String SEATBACK_PACKAGE = "aero.panasonic.inflight.app.seatback";
    /** Only a seatback has its line-replaceable-unit configuration. */
    private static final String LRU_CONFIG = "/etc/lru/lru.cfg";

    static final String IFE_SERVICE = "aero.panasonic.inflight.services.ifeservice.IfeService";
    static final String IFE_DATA_SERVICE = "aero.panasonic.inflight.services.service.IfeDataService";
    static final String IFE_AOD_SERVICE = "aero.panasonic.inflight.services.ifeaodservice.IfeAodService";
    /** The action that IfeService answers with its API binder. */
    static final String IFE_SERVICE_ACTION = "aero.panasonic.inflight.remote.service";

    private final Context context;

    public ServiceUtil(Context context) {
        this.context = context;
    }

    public static boolean isOnSeatback() {
        return new File(LRU_CONFIG).exists();
    }

    public static boolean isOnSeatback(Context context) {
        return isOnSeatback();
    }

    public static boolean isSeatbackEmulator(Context context) {
        return isOnSeatback() && Build.FINGERPRINT.startsWith("generic");
    }

    /** True for the ground server's host, whose certificates differ from the aircraft's. */
    public static boolean isGroundMode(String hostName) {
        return hostName != null && hostName.equalsIgnoreCase(HostNameManager.getGrndServerHostName());
    }

    public boolean bindToIfeService(ServiceConnection connection, int flags) {
        Intent intent = new Intent(IFE_SERVICE_ACTION);
        return bind(intent, IFE_SERVICE, connection, flags);
    }

    /** The type ("metadata", "catalog", ...) goes to the service as the extra "data". */
    public boolean bindToIfeDataService(String type, ServiceConnection connection) {
        Intent intent = new Intent();
        intent.putExtra("data", type);
        return bind(intent, IFE_DATA_SERVICE, connection, Context.BIND_AUTO_CREATE);
    }

    public boolean bindToIfeAodService(String action, ServiceConnection connection, int flags) {
        return bind(new Intent(action), IFE_AOD_SERVICE, connection, flags);
    }

    private boolean bind(Intent intent, String serviceClass, ServiceConnection connection, int flags) {
        intent.setComponent(new ComponentName(SEATBACK_PACKAGE, serviceClass));
        if (context.getPackageManager().resolveService(intent, 0) == null) {
            intent.setComponent(new ComponentName(context.getPackageName(), serviceClass));
        }
        boolean bound = context.bindService(intent, connection, flags);
        Log.v(TAG, "bind " + intent.getComponent() + ": " + bound);
        return bound;
    }

    /**
     * The version code of the package when it declares the service, else 0. A name without a
     * package is taken as a class of the SDK's ifeservice package.
     */
    public int getServiceVersion(String packageName, String serviceName) {
        if (packageName == null) {
            return 0;
        }
        String className = serviceName.indexOf('.') < 0
                ? IFE_SERVICE.substring(0, IFE_SERVICE.lastIndexOf('.') + 1) + serviceName : serviceName;
        PackageManager pm = context.getPackageManager();
        try {
            pm.getServiceInfo(new ComponentName(packageName, className), 0);
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            return Math.max(1, info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public int getServiceVersion(String packageName, Class<?> serviceClass) {
        return getServiceVersion(packageName, serviceClass.getName());
    }
}
