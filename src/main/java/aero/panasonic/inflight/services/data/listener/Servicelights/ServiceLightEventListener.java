package aero.panasonic.inflight.services.data.listener.Servicelights;

import java.util.List;

/**
 * Receives the seat's attendant call and reading light states.
 */
public interface ServiceLightEventListener {

    void onPesAttendantCallChanged(int callStatus);

    void onPesReadingLightChanged(List<Integer> readingLightStatus);

    void onError(String message);
}
