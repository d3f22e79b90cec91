package aero.panasonic.inflight.services.shellapp;

/**
 * A scrubbable widget that identifies itself as the volume bar, adding only the two type getters
 * to WidgetScrubbable.
 */
final class VolumeBarWidget extends WidgetScrubbable {

    public VolumeBarWidget() {
    }

    @Override
    public final WIDGET_BASE_TYPE getBaseType() {
        return WIDGET_BASE_TYPE.WIDGET_SCRUBBABLE;
    }

    @Override
    public final WIDGET_TYPE getType() {
        return WIDGET_TYPE.VOLUME_BAR;
    }
}
