/*
 * Keeps one process-wide DefaultBandwidthMeter: the first getInstance call builds it from that
 * call's context, later calls return the same holder, and cleanup clears both static fields so the
 * next getInstance builds a new meter.
 */
package aero.panasonic.inflight.services.mediaplayer;

import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

final class BandwidthMeterHolder {

    private static BandwidthMeterHolder instance = null;
    private static DefaultBandwidthMeter bandwidthMeter;

    private BandwidthMeterHolder(Context context) {
        new Handler(Looper.getMainLooper());
        bandwidthMeter = new DefaultBandwidthMeter.Builder(context).build();
    }

    public static synchronized BandwidthMeterHolder getInstance(Context context) {
        if (instance == null) {
            instance = new BandwidthMeterHolder(context);
        }
        return instance;
    }

    /**
     * Returns null before the first getInstance call and again after cleanup.
     */
    public static DefaultBandwidthMeter getBandwidthMeter() {
        return bandwidthMeter;
    }

    public static void cleanup() {
        instance =  null;
        bandwidthMeter = null;
    }

}
