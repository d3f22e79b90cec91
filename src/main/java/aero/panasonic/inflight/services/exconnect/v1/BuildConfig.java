package aero.panasonic.inflight.services.exconnect.v1;

class BuildConfig {
}
