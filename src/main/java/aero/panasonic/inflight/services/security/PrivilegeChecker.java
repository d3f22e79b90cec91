package aero.panasonic.inflight.services.security;

import aero.panasonic.inflight.services.ifeservice.IfeService;
import aero.panasonic.inflight.services.utils.ServiceUtil;

import android.content.Context;

/**
 * <p>The Class PrivilegeChecker checks whether an application may access the IFE services.
 * Permission checks are always granted.
 *</p>
 */
public class PrivilegeChecker {

    private ServiceUtil serviceUtil;

    public PrivilegeChecker(Context context){
        serviceUtil = new ServiceUtil(context);
    }

    public boolean checkPermission(String permissionString, String packageName) {
        return true;
    }

    public boolean checkIfeIcoreServiceAccessibility(String packageName) {
        return serviceUtil.getServiceVersion(packageName, "IfeIcoreService") > 0;
    }

    public boolean checkIfeServiceAccessibility(String packageName) {
        return serviceUtil.getServiceVersion(packageName, IfeService.class) > 0;
    }
}
