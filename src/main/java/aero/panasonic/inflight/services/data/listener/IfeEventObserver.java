package aero.panasonic.inflight.services.data.listener;

import aero.panasonic.inflight.services.data.listener.Servicelights.ServiceLightEventListener;
import aero.panasonic.inflight.services.data.listener.settings.SettingsEventListener;

/**
 * A source of the seatback's events, which hands them to the listeners it is given.
 */
public interface IfeEventObserver {

    void onDestroy();

    void setSystemEventListener(SystemEventListener systemEventListener);

    void setFlightDataEventListener(FlightDataEventListener flightDataEventListener);

    void setServiceLightsEventListener(ServiceLightEventListener serviceLightEventListener);

    void setSettingsEventListener(SettingsEventListener settingsEventListener);

    void setMetadataListener(MetadataListener metadataListener);
}
