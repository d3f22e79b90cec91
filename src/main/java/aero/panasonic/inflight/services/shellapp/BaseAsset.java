package aero.panasonic.inflight.services.shellapp;

/**
 * Base of every skin asset. SkinParser names each asset after its key in the skin's "assets"
 * object, and widgets look assets up by that name (SkinManager.findAsset).
 */
abstract class BaseAsset {
    private String name;

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }
}
