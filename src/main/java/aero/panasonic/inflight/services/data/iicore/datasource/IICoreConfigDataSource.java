package aero.panasonic.inflight.services.data.iicore.datasource;

import aero.panasonic.inflight.services.data.iicore.IICoreDataSource;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * The seatback's configuration, from its line-replaceable-unit file, where each setting is a line
 * Key = "value";
 */
public class IICoreConfigDataSource implements IICoreDataSource {

    private static final String TAG = IICoreConfigDataSource.class.getSimpleName();
    private static final File LRU_CONFIG = new File("/etc/lru/lru.cfg");
    private static IICoreConfigDataSource instance;

    public static synchronized IICoreConfigDataSource getInstance(Context context) {
        if (instance == null) {
            instance = new IICoreConfigDataSource();
        }
        return instance;
    }

    /** The host of the aircraft's application server set for this seat, or null. */
    public String getIfeAppServerHostName() {
        return get("Ife_App_Server_Host_Name");
    }

    /** The cabin class name set for this seat, or null. */
    public String getCabinClass() {
        return get("Cabin_Class_Name");
    }

    /** The aircraft type set for this seat's aircraft, or null. */
    public String getAirCraftType() {
        return get("Aircraft_Type");
    }

    /** The channel of the broadcast map's image stream set for this seat, or -1. */
    public int getBroadcastMapChannel() {
        String channel = get("Broadcast_Map_Channel");
        try {
            return channel == null ? -1 : Integer.parseInt(channel);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private String get(String key) {
        try (BufferedReader in = new BufferedReader(new FileReader(LRU_CONFIG))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                String[] parts = line.split("=", 2);
                if (parts.length == 2 && parts[0].trim().equals(key)) {
                    return parts[1].trim().replaceAll(";$", "").replaceAll("^\"|\"$", "");
                }
            }
        } catch (IOException e) {
            Log.v(TAG, LRU_CONFIG + " not read: " + e);
        }
        return null;
    }
}
