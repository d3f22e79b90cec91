/*
 * Bound service whose IPermissionCheck binder answers permission queries for a package through a
 * PrivilegeChecker. onCreate creates that checker only on a seatback device, and elsewhere every
 * query returns false.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.ifedataservice.aidl.IPermissionCheck;
import aero.panasonic.inflight.services.security.PrivilegeChecker;
import aero.panasonic.inflight.services.utils.ServiceUtil;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.Nullable;

public class PermissionCheckService extends Service {

    private PrivilegeChecker mPrivilegeChecker;

    private IPermissionCheck.Stub permissionCheckStub = new IPermissionCheck.Stub() {

        @Override
        public boolean checkPermission(String permission, String packageName) throws RemoteException {
            // Delegates to the checker set in onCreate; without one (not a seatback device) the
            // permission is denied.
            PrivilegeChecker checker = getPrivilegeChecker(PermissionCheckService.this);
            if (checker == null) {
                return false;
            }
            return checker.checkPermission(permission, packageName);
        }
    };

    /**
     * Static accessor through which the anonymous stub reads the checker. It returns null when
     * onCreate did not create one.
     */
    public static PrivilegeChecker getPrivilegeChecker(PermissionCheckService service)
    {
        return service.mPrivilegeChecker;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Every bind receives the same stub, so all clients share one checker.
        return permissionCheckStub;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Off seatback the field stays null, and checkPermission treats that as denial.
        if(ServiceUtil.isOnSeatback()) {
            mPrivilegeChecker = new PrivilegeChecker(this);
        }
    }
}
