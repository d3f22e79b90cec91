package aero.panasonic.inflight.services.systemevents;

import aero.panasonic.inflight.services.IInFlightCallback;
import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.utils.ServiceUtil;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Entry point for system events. Instances come from initService after a platform compatibility
 * check, and each successful call builds a new instance around its own SystemEventsController.
 */
public class SystemV1 {
    private static volatile Object lock = new Object();
    private Context context = null;
    private SystemEventsController controller;
    public static final String SDK_VERSION = "04.27.00.0";

    public SystemV1(Context context, String appName) {
        // This handler is local to the constructor and is not kept.
        Handler mhandler = new Handler(Looper.getMainLooper());
        controller = null;

        this.context = context;
        this.controller = new SystemEventsController(context, appName);
    }

    /**
     * <p>
     *
     * Initializes the {@link SystemV1} SDK Service</p>
     * <p>
     * The SDK compatibility is checked with the platform before initializing the Service. The initialization will fail if they do not match.
     *
     * @param ctx
     *            the application context
     * @param applicationName
     *            the name of the application
     * @param callback
     *            the callback used to notify the service is ready
     * @param inFlight
     *            the {@link InFlight} previously acquired (For compatibility check)
     */
    public static void initService(Context ctx, String applicationName, IInFlightCallback callback, InFlight inFlight){
        // The service name is used both for the compatibility check and in the completion
        // callback, so both refer to the same service.
        String serviceName = InFlightServices.SYSTEM_V1_SERVICE.getServiceName();

        // A null InFlight is replaced by a fresh one, so the compatibility check always runs.
        if (inFlight == null) {
            inFlight = new InFlight();
        }

        // checkCompatibility is handed the callback. A false result returns here without calling
        // onInitServiceComplete.
        boolean knownService = inFlight.checkCompatibility(ctx, serviceName, SDK_VERSION, callback);
        if (!knownService) {
            return;
        }

        // The application context is held instead of the caller's context, so the instance keeps
        // only a context that lives as long as the process.
        SystemV1 singleton = new SystemV1(ctx.getApplicationContext(), applicationName);
        // A null callback is allowed. The instance is then built but never handed to anyone.
        if (null != callback) {
            callback.onInitServiceComplete(singleton, serviceName);
        }

    }

    /**
     *
     * <p>
     * Retrieves the decompression status.</p>
     *  @return true if decompression is occurring and false if not
     */
    public boolean getDecompressionStatus() {
        return controller.getDecompressionStatus();
    }

    /**
     * <p>
     * Retrieves the PA status.</p>
     * @return this method will return the PA status bit field.
     * Please refer to {@link aero.panasonic.inflight.services.systemevents.SystemV1.ZonalPaStatus} for usage.
     */
    public int getPaStatus() {
        return controller.getPaStatus();
    }

    /**
     * <p>
     * Retrieves the PA status.</p>
     * @return this method will return the PA status of ped environment
     * @throws UnsupportedOperationException this method is not supported in seatback environment
     */
    public PaStatus getPedPaStatus() {
        PaStatus paStatus;
        // The PED and seatback variants exclude each other. Callers pick getPedPaStatus or
        // getZonalPaStatus by ServiceUtil.isOnSeatback(), and the other one throws.
        if(ServiceUtil.isOnSeatback()){
            throw new UnsupportedOperationException("Ped PA status is not supported in the seatback environment, please use getZonalPaStatus() instead");
        }
        // Here the raw value is read as a whole rather than as bits: any positive value is ON, so
        // 4 and 1 both give PA_STATUS_ON.
        paStatus = PaStatus.getPaStatus(getPaStatus());

        return paStatus;
    }

    /**
     * <p>
     * Retrieves the PA status.</p>
     * @return this method will return ZonalPaStatus of seatback environment
     * @throws UnsupportedOperationException this method is not supported in Ped environment
     */
    public ZonalPaStatus getZonalPaStatus() {
        ZonalPaStatus zonalPaStatus;
        if(!ServiceUtil.isOnSeatback()){
            throw new UnsupportedOperationException("Zonal PA status is not supported in the non-seatback environment, please use getPedPaStatus() instead");
        }
        // The same raw int is kept and decoded per bit by ZonalPaStatus.
        zonalPaStatus = new ZonalPaStatus(getPaStatus());
        return zonalPaStatus;
    }

    public enum PaStatus {
        PA_STATUS_ON,
        PA_STATUS_OFF,
        PA_STATUS_UNKNOWN;

        /**
         * Negative values mean UNKNOWN, zero means OFF and any positive value means ON, e.g. -1 to
         * UNKNOWN, 0 to OFF, 7 to ON.
         */
        public static PaStatus getPaStatus(int value) {
            if (value < 0) {
                return PaStatus.PA_STATUS_UNKNOWN;
            } else if (value == 0) {
                return PaStatus.PA_STATUS_OFF;
            } else {
                return PaStatus.PA_STATUS_ON;
            }
        }
    }

    /**
     * The bits are 0x01 audio, 0x02 video, 0x04 video announcement and 0x08 other. Example: status
     * 5 (binary 0101) gives audio ON, video OFF, video announcement ON, other OFF. A negative
     * status makes all four UNKNOWN.
     */
    public static class ZonalPaStatus {
        private int status;

        public ZonalPaStatus(int paState){
            this.status = paState;
        }

        /** get audio service announcement status
         *
         * @return On if the audio service PA bit is set
         */
        public SystemV1.PaStatus getAudioPaStatus() {
            SystemV1.PaStatus paStatus;
            // The sign test must come before the bit test: -1 has every bit set and would
            // otherwise read as ON for every service.
            if (status < 0) {
                paStatus = SystemV1.PaStatus.PA_STATUS_UNKNOWN;
            } else if ((status & 0x01) != 0) {
                paStatus = SystemV1.PaStatus.PA_STATUS_ON;
            } else {
                paStatus = SystemV1.PaStatus.PA_STATUS_OFF;
            }
            return paStatus;
        }

        /** get video service announcement status
         *
         * @return On if the video service PA bit is set
         */
        public SystemV1.PaStatus getVideoPaStatus() {
            SystemV1.PaStatus paStatus;
            if (status < 0) {
                paStatus = SystemV1.PaStatus.PA_STATUS_UNKNOWN;
            } else if ((status & 0x02) != 0) {
                paStatus = SystemV1.PaStatus.PA_STATUS_ON;
            } else {
                paStatus = SystemV1.PaStatus.PA_STATUS_OFF;
            }
            return paStatus;
        }

        /** get Video Announcement service announcement status
         *
         * @return On if the Video Announcement service PA bit is set
         */
        public SystemV1.PaStatus getVideoAnnouncementPaStatus() {
            SystemV1.PaStatus paStatus;
            if (status < 0) {
                paStatus = SystemV1.PaStatus.PA_STATUS_UNKNOWN;
            } else if ((status & 0x04) != 0) {
                paStatus = SystemV1.PaStatus.PA_STATUS_ON;
            } else {
                paStatus = SystemV1.PaStatus.PA_STATUS_OFF;
            }
            return paStatus;
        }

        /** get other service announcement status
         *
         * @return On if the other service PA bit is set
         */
        public SystemV1.PaStatus getOtherPaStatus() {
            SystemV1.PaStatus paStatus;
            if (status < 0) {
                paStatus = SystemV1.PaStatus.PA_STATUS_UNKNOWN;
            } else if ((status & 0x08) != 0) {
                paStatus = SystemV1.PaStatus.PA_STATUS_ON;
            } else {
                paStatus = SystemV1.PaStatus.PA_STATUS_OFF;
            }
            return paStatus;
        }
    }


    /**
     * <p>
     * Registers for the specified {@link SystemV1Events}</p>
     *
     * @param services
     *            the subscribed system event: {@link SystemV1Events}
     *
     */

    public void subscribe(List<SystemV1Events> services) {
        this.controller.subscribe(services);
    }

    /**
     *
     * <p>
     * UnRegisters for the specified {@link SystemV1Events}</p>
     *
     * @param services
     *            the subscribed system event: {@link SystemV1Events}
     */
    public void unSubscribe(List<SystemV1Events> services) {
        this.controller.unSubscribe(services);
    }
}
