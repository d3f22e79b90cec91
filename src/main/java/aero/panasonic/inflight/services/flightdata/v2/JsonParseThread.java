package aero.panasonic.inflight.services.flightdata.v2;

import aero.panasonic.inflight.services.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses one JSON response. FlightDataCallback runs it on the calling thread, one response at a
 * time, so responses are applied in the order they arrive.
 */
final class JsonParseThread extends Thread {
    final FlightDataCallback callback;
    private String json;

    public JsonParseThread(FlightDataCallback callback, String json) {
        this.callback = callback;
        this.json = json;
    }

    @Override
    public final void run() {
        try {
            // Only this constructor can throw JSONException here; parseJson uses opt* getters that
            // do not throw.
            JSONObject jsonObject = new JSONObject(json);
            this.callback.parseJson(jsonObject);
            Log.i(FlightDataController.getTag(), "post client with flight data ready");
            if (FlightDataController.getReadyListener(this.callback.owner.controller) != null) {
                Log.i(FlightDataController.getTag(), "onFlightDataReady ");
                // Success goes through the handler, so the client sees it on the handler's thread.
                FlightDataController.getHandler(this.callback.owner.controller).post(new ReadyPost(this));
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            // The whole payload is logged on failure.
            Log.e(FlightDataController.getTag(), "Parse json string error: " + this.json);
            // The error goes through the handler as well, like success.
            if (FlightDataController.getReadyListener(this.callback.owner.controller) != null)
                FlightDataController.getHandler(this.callback.owner.controller).post(new ErrorNotifier(this.callback));
        }
    }
}
