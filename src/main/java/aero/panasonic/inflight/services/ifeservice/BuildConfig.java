package aero.panasonic.inflight.services.ifeservice;

import android.os.Handler;

final class BuildConfig extends Handler {
    public BuildConfig() {}
}
