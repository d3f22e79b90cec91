/*
 * Declares the calls a client process makes to the data service over Binder, together with the
 * marshalling for both directions. Stub is the service side: onTransact checks the interface
 * token, reads the arguments in exactly the order Proxy wrote them, calls the matching abstract
 * method, and writes a no-exception marker followed by any String or IBinder result. Proxy is the
 * client side; it keeps only the remote binder and turns each of the 101 methods into one
 * synchronous transact with its own code. Recurring shapes are register with a callback binder and
 * int refId, unregister or fetch by refId, send a request Parcelable and get a String back, and
 * cancel by refId and request id.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import aero.panasonic.inflight.services.utils.RequestType;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Binder interface, written in the form the aidl tool generates (no .aidl files exist here).
 */
public interface IDataApi extends android.os.IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements IDataApi {
        /**
         * Every case below calls enforceInterface against this string before reading arguments, so
         * a caller that wrote a different token is rejected with SecurityException.
         */
        private static final java.lang.String DESCRIPTOR = "aero.panasonic.inflight.services.ifedataservice.aidl.IDataApi";

        public Stub() {
            // Attaching under DESCRIPTOR is what allows asInterface to return the service object
            // itself to code running in the service's own process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. A binder whose local interface is an IDataApi is
         * returned as is, and calls on it run directly with no parcels. Any other binder is
         * wrapped in a new Proxy without a descriptor check, so a wrong binder shows up only when
         * its first call is rejected.
         */
        public static IDataApi asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IDataApi) {
                return (IDataApi) iin;
            }
            return new IDataApi.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Framework name query; it is answered before any token check since it carries no
                // arguments.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // Two strings in and a binder out. The returned IBinder is written with
                // writeStrongBinder after the no-exception marker, so a null result reaches the
                // client as a null binder.
                case TRANSACTION_requestService: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    IBinder _result = this.requestService(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeStrongBinder(_result);
                    return true;
                }
                // Takes nothing but the token; the version string follows the no-exception marker,
                // and a null version reads back as null on the client.
                case TRANSACTION_getServiceVersion: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getServiceVersion();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // The callback binder comes first, then refId. asInterface rebuilds the callback:
                // a Proxy back into the client when it is remote, or null when the client passed
                // null, so the implementation must cope with a null callback.
                case TRANSACTION_registerAirportInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    IAirportInfoCallback _arg0 = IAirportInfoCallback.Stub.asInterface(data.readStrongBinder());
                    int _arg1 = data.readInt();
                    this.registerAirportInfo(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Only the int crosses; the service must find the registration from that number
                // alone, with no callback binder to compare against.
                case TRANSACTION_unregisterAirportInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.unregisterAirportInfo(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Same layout as registerAirportInfo, a callback binder then refId, but under its
                // own code so the service can keep advertising registrations apart from the
                // others.
                case TRANSACTION_registerAdvertising: {
                    data.enforceInterface(DESCRIPTOR);
                    IAdvertisingCallback _arg0 = IAdvertisingCallback.Stub.asInterface(data.readStrongBinder());
                    int _arg1 = data.readInt();
                    this.registerAdvertising(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Single-int payload; the reply carries only the no-exception marker.
                case TRANSACTION_unregisterAdvertising: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.unregisterAdvertising(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Reads the IRoutesInfoCallback binder before refId; the Proxy writes them in that
                // order, and swapping one side would read the binder slot as an int.
                case TRANSACTION_registerRoutesController: {
                    data.enforceInterface(DESCRIPTOR);
                    IRoutesInfoCallback _arg0 = IRoutesInfoCallback.Stub.asInterface(data.readStrongBinder());
                    int _arg1 = data.readInt();
                    this.registerRoutesController(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // refId only; nothing is returned beyond the marker.
                case TRANSACTION_unregisterRoutesController: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.unregisterRoutesController(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // refId is read before requestId. Several cancel calls share this int-then-string
                // layout, and only the transaction code tells the service which feature the
                // request id belongs to.
                case TRANSACTION_cancelRoutesInfoRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    this.cancelRoutesInfoRequest(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Same int-then-string layout as cancelRoutesInfoRequest, routed by its own code.
                case TRANSACTION_cancelComponentRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    this.cancelComponentRequest(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Binder then refId, as with the other register calls except registerSeatPairing.
                case TRANSACTION_registerComponentController: {
                    data.enforceInterface(DESCRIPTOR);
                    IComponentCallback _arg0 = IComponentCallback.Stub.asInterface(data.readStrongBinder());
                    int _arg1 = data.readInt();
                    this.registerComponentController(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Takes only the int; no result is written.
                case TRANSACTION_unregisterComponentController: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.unregisterComponentController(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Reads a presence int (0 for a null request) and then the parcel body, then
                // refId. CREATOR.createFromParcel must consume exactly what writeToParcel wrote,
                // or refId is read from the wrong bytes. Unlike sendComponentRequest, nothing
                // follows the marker in the reply.
                case TRANSACTION_startComponentUploadRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    ComponentRequestParcelable _arg0 = (0 != data.readInt()) ? ComponentRequestParcelable.CREATOR.createFromParcel(data) : null;
                    int _arg1 = data.readInt();
                    this.startComponentUploadRequest(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // int-then-string layout; the reply holds only the marker.
                case TRANSACTION_skipCurrentComponent: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    this.skipCurrentComponent(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Reads the same two arguments as startComponentUploadRequest but writes the
                // String result after the marker, so the client gets an answer back.
                case TRANSACTION_sendComponentRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    ComponentRequestParcelable _arg0 = (0 != data.readInt()) ? ComponentRequestParcelable.CREATOR.createFromParcel(data) : null;
                    int _arg1 = data.readInt();
                    String _result = this.sendComponentRequest(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Callback then refId; the reply carries only the marker.
                case TRANSACTION_registerFlightData: {
                    data.enforceInterface(DESCRIPTOR);
                    IFlightDataCallback _arg0 = IFlightDataCallback.Stub.asInterface(data.readStrongBinder());
                    int _arg1 = data.readInt();
                    this.registerFlightData(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Wire layout identical to registerFlightData; only the code differs, so the code
                // alone decides which implementation method runs.
                case TRANSACTION_registerFlightDataV2: {
                    data.enforceInterface(DESCRIPTOR);
                    IFlightDataCallback _arg0 = IFlightDataCallback.Stub.asInterface(data.readStrongBinder());
                    int _arg1 = data.readInt();
                    this.registerFlightDataV2(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // refId only. This interface has no separate unregister code for the V2
                // registration.
                case TRANSACTION_unregisterFlightData: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.unregisterFlightData(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Three reads: presence int and body, refId, then a boolean sent as an int. Any
                // nonzero value counts as true, so the Proxy's 1 becomes true and its 0 false.
                case TRANSACTION_sendMetadataRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    MetadataRequestParcelable _arg0 = (0 != data.readInt()) ? MetadataRequestParcelable.CREATOR.createFromParcel(data) : null;
                    int _arg1 = data.readInt();
                    boolean _arg2 = data.readInt() != 0;
                    String _result = this.sendMetadataRequest(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // refId then requestId; the reply carries only the marker.
                case TRANSACTION_cancelRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    this.cancelRequest(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Callback binder then refId, under the EPG code.
                case TRANSACTION_registerEPG: {
                    data.enforceInterface(DESCRIPTOR);
                    IEPGCallback _arg0 = IEPGCallback.Stub.asInterface(data.readStrongBinder());
                    int _arg1 = data.readInt();
                    this.registerEPG(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // refId only.
                case TRANSACTION_unregisterEPG: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.unregisterEPG(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // When the client is remote, the callback arrives as an ICrewOrderCallback Proxy,
                // and any call the service makes on it is itself a synchronous transaction into
                // the client process.
                case TRANSACTION_registerCrewOrder: {
                    data.enforceInterface(DESCRIPTOR);
                    ICrewOrderCallback _arg0 = ICrewOrderCallback.Stub.asInterface(data.readStrongBinder());
                    int _arg1 = data.readInt();
                    this.registerCrewOrder(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // refId only; the marker is the whole reply.
                case TRANSACTION_unregisterCrewOrder: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.unregisterCrewOrder(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // int-then-string layout shared with the other cancel calls.
                case TRANSACTION_cancelCrewOrderRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    this.cancelCrewOrderRequest(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Callback then refId, under its own code.
                case TRANSACTION_registerSystemServiceInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    ISystemServiceInfoCallback _arg0 = ISystemServiceInfoCallback.Stub.asInterface(data.readStrongBinder());
                    int _arg1 = data.readInt();
                    this.registerSystemServiceInfo(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Single int; nothing returned.
                case TRANSACTION_unregisterSystemServiceInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.unregisterSystemServiceInfo(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // refId in and String out: the answer travels in this reply rather than through a
                // registered callback.
                case TRANSACTION_fetchFlightData: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _result = this.fetchFlightData(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Same layout as fetchFlightData; only the code selects the V2 method.
                case TRANSACTION_fetchFlightDataV2: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _result = this.fetchFlightDataV2(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Callback binder then refId.
                case TRANSACTION_registerFlightMapImage: {
                    data.enforceInterface(DESCRIPTOR);
                    IFlightMapImageCallback _arg0 = IFlightMapImageCallback.Stub.asInterface(data.readStrongBinder());
                    int _arg1 = data.readInt();
                    this.registerFlightMapImage(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // refId only.
                case TRANSACTION_unregisterFlightMapImage: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.unregisterFlightMapImage(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Reads only refId, and the reply carries nothing but the no-exception marker, so
                // no resolution data comes back through this call.
                case TRANSACTION_getAvailableFlightMapImageResolutions: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.getAvailableFlightMapImageResolutions(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // refId is read first, then the Bundle flag and body, the reverse of the
                // request-first send cases; it matches the Proxy's write order for this method.
                case TRANSACTION_downloadFlightMapImage: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    Bundle _arg1 = (0 != data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
                    this.downloadFlightMapImage(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Callback then refId.
                case TRANSACTION_registerCatalog: {
                    data.enforceInterface(DESCRIPTOR);
                    ICatalogCallback _arg0 = ICatalogCallback.Stub.asInterface(data.readStrongBinder());
                    int _arg1 = data.readInt();
                    this.registerCatalog(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // refId only.
                case TRANSACTION_unregisterCatalog: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.unregisterCatalog(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Presence int and CatalogRequestParcelable body, then refId; the String result is
                // written after the marker.
                case TRANSACTION_sendCatalogRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    CatalogRequestParcelable _arg0 = (0 != data.readInt()) ? CatalogRequestParcelable.CREATOR.createFromParcel(data) : null;
                    int _arg1 = data.readInt();
                    String _result = this.sendCatalogRequest(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // refId then requestId.
                case TRANSACTION_cancelCatalogRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    this.cancelCatalogRequest(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Callback binder then refId.
                case TRANSACTION_registerPayPerView: {
                    data.enforceInterface(DESCRIPTOR);
                    IPayPerViewCallback _arg0 = IPayPerViewCallback.Stub.asInterface(data.readStrongBinder());
                    int _arg1 = data.readInt();
                    this.registerPayPerView(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Single int.
                case TRANSACTION_unregisterPayPerView: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.unregisterPayPerView(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Request flag and body, refId, then a String result; a null request reaches the
                // implementation as null.
                case TRANSACTION_sendPayPerViewRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    PayPerViewRequestParcelable _arg0 = (0 != data.readInt()) ? PayPerViewRequestParcelable.CREATOR.createFromParcel(data) : null;
                    int _arg1 = data.readInt();
                    String _result = this.sendPayPerViewRequest(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // refId then requestId; marker-only reply.
                case TRANSACTION_cancelPayPerViewRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    this.cancelPayPerViewRequest(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Registers an ICatalogManagementCallback under refId.
                case TRANSACTION_registerCatalogStatusCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    ICatalogManagementCallback _arg0 = ICatalogManagementCallback.Stub.asInterface(data.readStrongBinder());
                    int _arg1 = data.readInt();
                    this.registerCatalogStatusCallback(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // refId only.
                case TRANSACTION_unregisterCatalogStatusCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.unregisterCatalogStatusCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // CrewOrderRequestParcelable then refId, with a String in the reply.
                case TRANSACTION_sendCrewOrderRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    CrewOrderRequestParcelable _arg0 = (0 != data.readInt()) ? CrewOrderRequestParcelable.CREATOR.createFromParcel(data) : null;
                    int _arg1 = data.readInt();
                    String _result = this.sendCrewOrderRequest(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // This case and the four after it share one layout: a
                // CatalogManagementRequestParcelable, then refId, then a String reply. Only the
                // code decides which implementation method runs.
                case TRANSACTION_sendEnableCatalogRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    CatalogManagementRequestParcelable _arg0 = (0 != data.readInt()) ? CatalogManagementRequestParcelable.CREATOR.createFromParcel(data) : null;
                    int _arg1 = data.readInt();
                    String _result = this.sendEnableCatalogRequest(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Same layout as sendEnableCatalogRequest under its own code.
                case TRANSACTION_sendDisableCatalogRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    CatalogManagementRequestParcelable _arg0 = (0 != data.readInt()) ? CatalogManagementRequestParcelable.CREATOR.createFromParcel(data) : null;
                    int _arg1 = data.readInt();
                    String _result = this.sendDisableCatalogRequest(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Same layout; String result after the marker.
                case TRANSACTION_sendGetCatalogStatusRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    CatalogManagementRequestParcelable _arg0 = (0 != data.readInt()) ? CatalogManagementRequestParcelable.CREATOR.createFromParcel(data) : null;
                    int _arg1 = data.readInt();
                    String _result = this.sendGetCatalogStatusRequest(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Same layout as the catalog enable and disable cases.
                case TRANSACTION_sendEnableOrderingRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    CatalogManagementRequestParcelable _arg0 = (0 != data.readInt()) ? CatalogManagementRequestParcelable.CREATOR.createFromParcel(data) : null;
                    int _arg1 = data.readInt();
                    String _result = this.sendEnableOrderingRequest(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Same layout; last of the five single-purpose catalog-management codes.
                case TRANSACTION_sendDisableOrderingRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    CatalogManagementRequestParcelable _arg0 = (0 != data.readInt()) ? CatalogManagementRequestParcelable.CREATOR.createFromParcel(data) : null;
                    int _arg1 = data.readInt();
                    String _result = this.sendDisableOrderingRequest(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // The enum crosses as its ordinal and is rebuilt by indexing values(), so both
                // processes need RequestType constants in the same order. For example, if the
                // client's constant has ordinal 2, the service gets whatever its own values()[2]
                // is. An int outside 0..values().length-1 throws ArrayIndexOutOfBoundsException
                // before the implementation is called.
                case TRANSACTION_sendCatalogManagementRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    RequestType _arg0 = RequestType.values()[data.readInt()];
                    CatalogManagementRequestParcelable _arg1 = (0 != data.readInt()) ? CatalogManagementRequestParcelable.CREATOR.createFromParcel(data) : null;
                    int _arg2 = data.readInt();
                    String _result = this.sendCatalogManagementRequest(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // refId only; it sits before its register case in the switch, which has no effect
                // on routing.
                case TRANSACTION_unregisterServiceDiscovery: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.unregisterServiceDiscovery(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Callback binder then refId.
                case TRANSACTION_registerServiceDiscovery: {
                    data.enforceInterface(DESCRIPTOR);
                    IServiceDiscoveryCallback _arg0 = IServiceDiscoveryCallback.Stub.asInterface(data.readStrongBinder());
                    int _arg1 = data.readInt();
                    this.registerServiceDiscovery(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // SeatPairingRequestParcelable flag and body, then refId; String result.
                case TRANSACTION_initiateSeatPairing: {
                    data.enforceInterface(DESCRIPTOR);
                    SeatPairingRequestParcelable _arg0 = (0 != data.readInt()) ? SeatPairingRequestParcelable.CREATOR.createFromParcel(data) : null;
                    int _arg1 = data.readInt();
                    String _result = this.initiateSeatPairing(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Same layout as initiateSeatPairing, selected only by its code.
                case TRANSACTION_initiateSeatPairingWithPasscode: {
                    data.enforceInterface(DESCRIPTOR);
                    SeatPairingRequestParcelable _arg0 = (0 != data.readInt()) ? SeatPairingRequestParcelable.CREATOR.createFromParcel(data) : null;
                    int _arg1 = data.readInt();
                    String _result = this.initiateSeatPairingWithPasscode(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // refId is read first and the request second, the reverse of initiateSeatPairing.
                // If the order changed on one side only, the request's presence int would be read
                // as refId.
                case TRANSACTION_unpairSeatPairing: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    SeatPairingRequestParcelable _arg1 = (0 != data.readInt()) ? SeatPairingRequestParcelable.CREATOR.createFromParcel(data) : null;
                    String _result = this.unpairSeatPairing(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // refId comes before the callback binder here, unlike every other register case,
                // so readInt must precede readStrongBinder to match the Proxy.
                case TRANSACTION_registerSeatPairing: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    ISeatCallback _arg1 = ISeatCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerSeatPairing(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Single int; marker-only reply.
                case TRANSACTION_unregisterSeatPairing: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.unregisterSeatPairing(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // refId only.
                case TRANSACTION_unregisterPassengerData: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.unregisterPassengerData(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Request flag and body, refId, String reply.
                case TRANSACTION_requestPassengerData: {
                    data.enforceInterface(DESCRIPTOR);
                    PassengerDataRequestParcelable _arg0 = (0 != data.readInt()) ? PassengerDataRequestParcelable.CREATOR.createFromParcel(data) : null;
                    int _arg1 = data.readInt();
                    String _result = this.requestPassengerData(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Callback then refId; in the switch it follows its matching unregister and
                // request cases.
                case TRANSACTION_registerPassengerData: {
                    data.enforceInterface(DESCRIPTOR);
                    IPassengerDataCallback _arg0 = IPassengerDataCallback.Stub.asInterface(data.readStrongBinder());
                    int _arg1 = data.readInt();
                    this.registerPassengerData(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // refId only.
                case TRANSACTION_unregisterAnalytics: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.unregisterAnalytics(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // IAnalyticsCallback binder then refId.
                case TRANSACTION_registerAnalytics: {
                    data.enforceInterface(DESCRIPTOR);
                    IAnalyticsCallback _arg0 = IAnalyticsCallback.Stub.asInterface(data.readStrongBinder());
                    int _arg1 = data.readInt();
                    this.registerAnalytics(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // AnalyticsRequestParcelable then refId; String result.
                case TRANSACTION_sendAnalyticsRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    AnalyticsRequestParcelable _arg0 = (0 != data.readInt()) ? AnalyticsRequestParcelable.CREATOR.createFromParcel(data) : null;
                    int _arg1 = data.readInt();
                    String _result = this.sendAnalyticsRequest(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // RoutesInfoRequestParcelable then refId; String result.
                case TRANSACTION_sendRoutesInfoRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    RoutesInfoRequestParcelable _arg0 = (0 != data.readInt()) ? RoutesInfoRequestParcelable.CREATOR.createFromParcel(data) : null;
                    int _arg1 = data.readInt();
                    String _result = this.sendRoutesInfoRequest(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Callback binder then refId.
                case TRANSACTION_registerLiveTextNewsCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    ILiveTextNewsCallback _arg0 = ILiveTextNewsCallback.Stub.asInterface(data.readStrongBinder());
                    int _arg1 = data.readInt();
                    this.registerLiveTextNewsCallback(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // refId only.
                case TRANSACTION_unregisterLiveTextNewsCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.unregisterLiveTextNewsCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // LtnRequestParcelable flag and body, refId, then a String reply.
                case TRANSACTION_sendLiveTextNewsRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    LtnRequestParcelable _arg0 = (0 != data.readInt()) ? LtnRequestParcelable.CREATOR.createFromParcel(data) : null;
                    int _arg1 = data.readInt();
                    String _result = this.sendLiveTextNewsRequest(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // The string is read before refId, the reverse of the other cancel cases; the
                // Proxy writes them the same reversed way.
                case TRANSACTION_cancelLiveTextNewsRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    this.cancelLiveTextNewsRequest(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Rebuilds an IConnectingGateCallback; through it the service reports back with a
                // request id and either a Bundle or an error code and message.
                case TRANSACTION_registerConnectingGate: {
                    data.enforceInterface(DESCRIPTOR);
                    IConnectingGateCallback _arg0 = IConnectingGateCallback.Stub.asInterface(data.readStrongBinder());
                    int _arg1 = data.readInt();
                    this.registerConnectingGate(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // refId only.
                case TRANSACTION_unregisterConnectingGate: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.unregisterConnectingGate(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // ConnectingGateRequestParcelable then refId; String result.
                case TRANSACTION_sendConnectingGateRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    ConnectingGateRequestParcelable _arg0 = (0 != data.readInt()) ? ConnectingGateRequestParcelable.CREATOR.createFromParcel(data) : null;
                    int _arg1 = data.readInt();
                    String _result = this.sendConnectingGateRequest(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // int-then-string layout, like most cancel cases.
                case TRANSACTION_cancelConnectingGateRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    this.cancelConnectingGateRequest(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // EPGRequestParcelable then refId; String reply.
                case TRANSACTION_sendEPGRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    EPGRequestParcelable _arg0 = (0 != data.readInt()) ? EPGRequestParcelable.CREATOR.createFromParcel(data) : null;
                    int _arg1 = data.readInt();
                    String _result = this.sendEPGRequest(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // refId then requestId.
                case TRANSACTION_cancelEPGRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    this.cancelEPGRequest(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Callback binder then refId.
                case TRANSACTION_registerExConnect: {
                    data.enforceInterface(DESCRIPTOR);
                    IExConnectCallback _arg0 = IExConnectCallback.Stub.asInterface(data.readStrongBinder());
                    int _arg1 = data.readInt();
                    this.registerExConnect(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Single int.
                case TRANSACTION_unregisterExConnect: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.unregisterExConnect(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // refId then requestId.
                case TRANSACTION_cancelExConnectRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    this.cancelExConnectRequest(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // ExConnectRequestParcelable then refId; String result.
                case TRANSACTION_sendExConnectRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    ExConnectRequestParcelable _arg0 = (0 != data.readInt()) ? ExConnectRequestParcelable.CREATOR.createFromParcel(data) : null;
                    int _arg1 = data.readInt();
                    String _result = this.sendExConnectRequest(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // AirportInfoRequestParcelable then refId, with a String in the reply; the
                // callback for it is registered separately through registerAirportInfo's code.
                case TRANSACTION_requestAirportInfoByIcao: {
                    data.enforceInterface(DESCRIPTOR);
                    AirportInfoRequestParcelable _arg0 = (0 != data.readInt()) ? AirportInfoRequestParcelable.CREATOR.createFromParcel(data) : null;
                    int _arg1 = data.readInt();
                    String _result = this.requestAirportInfoByIcao(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Callback binder then refId.
                case TRANSACTION_registerExtvMetadata: {
                    data.enforceInterface(DESCRIPTOR);
                    IExtvMetadataCallback _arg0 = IExtvMetadataCallback.Stub.asInterface(data.readStrongBinder());
                    int _arg1 = data.readInt();
                    this.registerExtvMetadata(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // refId only.
                case TRANSACTION_unregisterExtvMetadata: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.unregisterExtvMetadata(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // refId then requestId; marker-only reply.
                case TRANSACTION_cancelExtvMetadataRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    this.cancelExtvMetadataRequest(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Callback binder then refId.
                case TRANSACTION_registerParentalControl: {
                    data.enforceInterface(DESCRIPTOR);
                    IParentalControlCallback _arg0 = IParentalControlCallback.Stub.asInterface(data.readStrongBinder());
                    int _arg1 = data.readInt();
                    this.registerParentalControl(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Takes a request and refId like the send cases and also returns a String after
                // the marker.
                case TRANSACTION_setParentalControlRating: {
                    data.enforceInterface(DESCRIPTOR);
                    ParentalControlRequestParcelable _arg0 = (0 != data.readInt()) ? ParentalControlRequestParcelable.CREATOR.createFromParcel(data) : null;
                    int _arg1 = data.readInt();
                    String _result = this.setParentalControlRating(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // refId only.
                case TRANSACTION_unregisterParentalControl: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.unregisterParentalControl(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Rebuilds an ICrewSessionCallback from the binder, then reads refId.
                case TRANSACTION_registerCrewSession: {
                    data.enforceInterface(DESCRIPTOR);
                    ICrewSessionCallback _arg0 = ICrewSessionCallback.Stub.asInterface(data.readStrongBinder());
                    int _arg1 = data.readInt();
                    this.registerCrewSession(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Single int.
                case TRANSACTION_unregisterCrewSession: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.unregisterCrewSession(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // CrewSessionRequestParcelable then refId; String result.
                case TRANSACTION_sendCrewAuthenticationRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    CrewSessionRequestParcelable _arg0 = (0 != data.readInt()) ? CrewSessionRequestParcelable.CREATOR.createFromParcel(data) : null;
                    int _arg1 = data.readInt();
                    String _result = this.sendCrewAuthenticationRequest(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // refId then requestId.
                case TRANSACTION_cancelSessionRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    this.cancelSessionRequest(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Two strings then refId, with no Parcelable: the request body itself is a String,
                // and the answer comes back as a String in the reply.
                case TRANSACTION_sendCrewMessageSync: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    int _arg2 = data.readInt();
                    String _result = this.sendCrewMessageSync(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Same three-field layout as sendCrewMessageSync, under its own code.
                case TRANSACTION_sendRemoteControlMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    int _arg2 = data.readInt();
                    String _result = this.sendRemoteControlMessage(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Wire layout and reply match sendRemoteControlMessage exactly; the two differ
                // only by code.
                case TRANSACTION_sendRemoteControlMessageSync: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    int _arg2 = data.readInt();
                    String _result = this.sendRemoteControlMessageSync(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // refId in, String out.
                case TRANSACTION_getSeatServiceList: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _result = this.getSeatServiceList(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Two strings then refId, with a String reply, the same shape as the
                // remote-control messages.
                case TRANSACTION_sendGetSeatServiceCapabilityMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    int _arg2 = data.readInt();
                    String _result = this.sendGetSeatServiceCapabilityMessage(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // refId in, String out.
                case TRANSACTION_getAvailableServices: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _result = this.getAvailableServices(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Same shape as getAvailableServices; the code decides which method runs.
                case TRANSACTION_getAvailableServiceList: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _result = this.getAvailableServiceList(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // The int comes before the string; on the Proxy side that int is named requestId
                // rather than refId.
                case TRANSACTION_setAirlineId: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    this.setAirlineId(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Callback, refId, then a boolean carried as an int in which any nonzero value is
                // true.
                case TRANSACTION_registerMetadata: {
                    data.enforceInterface(DESCRIPTOR);
                    IMetadataCallback _arg0 = IMetadataCallback.Stub.asInterface(data.readStrongBinder());
                    int _arg1 = data.readInt();
                    boolean _arg2 = data.readInt() != 0;
                    this.registerMetadata(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                // Takes the same IMetadataCallback type as registerMetadata but no boolean, and
                // has its own code.
                case TRANSACTION_registerMetadataImage: {
                    data.enforceInterface(DESCRIPTOR);
                    IMetadataCallback _arg0 = IMetadataCallback.Stub.asInterface(data.readStrongBinder());
                    int _arg1 = data.readInt();
                    this.registerMetadataImage(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // ExtvMetadataRequestParcelable then refId; String reply.
                case TRANSACTION_sendExtvMetadataRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    ExtvMetadataRequestParcelable _arg0 = (0 != data.readInt()) ? ExtvMetadataRequestParcelable.CREATOR.createFromParcel(data) : null;
                    int _arg1 = data.readInt();
                    String _result = this.sendExtvMetadataRequest(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // refId only; the last case, at offset 100.
                case TRANSACTION_unregisterMetadata: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.unregisterMetadata(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side implementation handed out by asInterface for a binder from another process;
         * each method builds, sends and discards its own parcels, so the Proxy keeps no per-call
         * state.
         */
        private static class Proxy implements IDataApi {
            /**
             * Set once in the constructor. Every method transacts on it and asBinder returns it,
             * so two Proxies over one binder reach the same service object.
             */
            private final android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            /**
             * Writes the two strings and reads back a binder. The result is read only after
             * readException succeeds, so a failure on the service side throws here instead of
             * returning a half-read reply.
             */
            @Override
            public IBinder requestService(String packageName, String requestType) throws android.os.RemoteException {
                // Both parcels are taken from the framework pool and always handed back in
                // finally, whether transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                IBinder _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(requestType);
                    // Flags 0 make the call synchronous: this thread waits until the service's
                    // onTransact has finished and written its reply.
                    mRemote.transact(Stub.TRANSACTION_requestService, _data, _reply, 0);
                    // Must run before reading the result, because the reply starts with the
                    // exception header written by writeNoException or by the Binder framework.
                    _reply.readException();
                    _result = _reply.readStrongBinder();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Sends only the token and reads back one String; _result is assigned only on the
             * success path, so the return is reached only when no exception was thrown.
             */
            @Override
            public String getServiceVersion() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getServiceVersion, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * A null callback is not rejected here; it is written as a null binder, and the
             * service's asInterface turns it back into null.
             */
            @Override
            public void registerAirportInfo(IAirportInfoCallback callback, int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // For a local Stub, asBinder returns the object itself, so the service
                    // receives a binder that leads back into this process.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_registerAirportInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * One int after the token; the reply is checked for an exception and then discarded.
             */
            @Override
            public void unregisterAirportInfo(int resetRefId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(resetRefId);
                    mRemote.transact(Stub.TRANSACTION_unregisterAirportInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Callback binder before refId, the order the service's advertising case reads them.
             */
            @Override
            public void registerAdvertising(IAdvertisingCallback callback, int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_registerAdvertising, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends refId alone; no value is read back.
             */
            @Override
            public void unregisterAdvertising(int resetRefId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(resetRefId);
                    mRemote.transact(Stub.TRANSACTION_unregisterAdvertising, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Binder then refId; a null callback travels as a null binder.
             */
            @Override
            public void registerRoutesController(IRoutesInfoCallback callback, int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_registerRoutesController, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Single-int call; returns once the service has handled it or throws its exception.
             */
            @Override
            public void unregisterRoutesController(int resetRefId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(resetRefId);
                    mRemote.transact(Stub.TRANSACTION_unregisterRoutesController, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * refId first, then requestId; a null requestId is written as a null string and read
             * back as null.
             */
            @Override
            public void cancelRoutesInfoRequest(int refId, String requestId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(refId);
                    _data.writeString(requestId);
                    mRemote.transact(Stub.TRANSACTION_cancelRoutesInfoRequest, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same int-then-string layout as cancelRoutesInfoRequest, sent under its own code.
             */
            @Override
            public void cancelComponentRequest(int refId, String requestId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(refId);
                    _data.writeString(requestId);
                    mRemote.transact(Stub.TRANSACTION_cancelComponentRequest, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Callback binder then refId.
             */
            @Override
            public void registerComponentController(IComponentCallback callback, int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_registerComponentController, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends refId only.
             */
            @Override
            public void unregisterComponentController(int resetRefId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(resetRefId);
                    mRemote.transact(Stub.TRANSACTION_unregisterComponentController, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes 0 for a null request, or 1 followed by the request's writeToParcel output,
             * then refId; the service reads them back in that order.
             */
            @Override
            public void startComponentUploadRequest(ComponentRequestParcelable requestParcelable, int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (requestParcelable != null) {
                        _data.writeInt(1);
                        requestParcelable.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_startComponentUploadRequest, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * refId then requestId; nothing is read back after the exception check.
             */
            @Override
            public void skipCurrentComponent(int refId, String requestId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(refId);
                    _data.writeString(requestId);
                    mRemote.transact(Stub.TRANSACTION_skipCurrentComponent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same argument layout as startComponentUploadRequest, but also reads the String the
             * service writes after the marker.
             */
            @Override
            public String sendComponentRequest(ComponentRequestParcelable requestParcelable, int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (requestParcelable != null) {
                        _data.writeInt(1);
                        requestParcelable.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_sendComponentRequest, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Callback then refId, under the code at offset 15.
             */
            @Override
            public void registerFlightData(IFlightDataCallback callback, int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_registerFlightData, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Byte-for-byte the same payload as registerFlightData; only the code (offset 16)
             * differs.
             */
            @Override
            public void registerFlightDataV2(IFlightDataCallback callback, int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_registerFlightDataV2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends refId alone.
             */
            @Override
            public void unregisterFlightData(int resetRefId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(resetRefId);
                    mRemote.transact(Stub.TRANSACTION_unregisterFlightData, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Request flag and body, refId, then the boolean as 1 or 0; the String result is read
             * after readException.
             */
            @Override
            public String sendMetadataRequest(MetadataRequestParcelable metadataRequestParcelable, int refId, boolean isGroundRequest) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (metadataRequestParcelable != null) {
                        _data.writeInt(1);
                        metadataRequestParcelable.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(refId);
                    // Booleans have no dedicated write here and travel as 1 for true and 0 for
                    // false; the service treats any nonzero value as true.
                    _data.writeInt(isGroundRequest ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_sendMetadataRequest, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * refId then requestId.
             */
            @Override
            public void cancelRequest(int refId, String requestId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(refId);
                    _data.writeString(requestId);
                    mRemote.transact(Stub.TRANSACTION_cancelRequest, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Callback binder then refId.
             */
            @Override
            public void registerEPG(IEPGCallback callback, int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_registerEPG, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * refId only.
             */
            @Override
            public void unregisterEPG(int resetRefId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(resetRefId);
                    mRemote.transact(Stub.TRANSACTION_unregisterEPG, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The callback's binder is what the service later uses to report crew order outcomes,
             * so it must stay alive while the registration should remain in force.
             */
            @Override
            public void registerCrewOrder(ICrewOrderCallback callback, int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_registerCrewOrder, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends refId alone.
             */
            @Override
            public void unregisterCrewOrder(int resetRefId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(resetRefId);
                    mRemote.transact(Stub.TRANSACTION_unregisterCrewOrder, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * refId then requestId.
             */
            @Override
            public void cancelCrewOrderRequest(int refId, String requestId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(refId);
                    _data.writeString(requestId);
                    mRemote.transact(Stub.TRANSACTION_cancelCrewOrderRequest, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Callback then refId.
             */
            @Override
            public void registerSystemServiceInfo(ISystemServiceInfoCallback callback, int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_registerSystemServiceInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Single int.
             */
            @Override
            public void unregisterSystemServiceInfo(int resetRefId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(resetRefId);
                    mRemote.transact(Stub.TRANSACTION_unregisterSystemServiceInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * refId out and String back: the data arrives in this reply, not through a callback.
             */
            @Override
            public String fetchFlightData(int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_fetchFlightData, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Same payload as fetchFlightData, sent under the V2 code at offset 28.
             */
            @Override
            public String fetchFlightDataV2(int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_fetchFlightDataV2, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Callback binder then refId.
             */
            @Override
            public void registerFlightMapImage(IFlightMapImageCallback callback, int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_registerFlightMapImage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * refId only.
             */
            @Override
            public void unregisterFlightMapImage(int resetRefId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(resetRefId);
                    mRemote.transact(Stub.TRANSACTION_unregisterFlightMapImage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends refId and reads back only the exception header; the method returns void, so it
             * produces no resolution data itself.
             */
            @Override
            public void getAvailableFlightMapImageResolutions(int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_getAvailableFlightMapImageResolutions, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * refId goes before the Bundle here; the Bundle is sent as 0 when null, or as 1
             * followed by its contents.
             */
            @Override
            public void downloadFlightMapImage(int refId, Bundle bundle) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(refId);
                    if (bundle != null) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_downloadFlightMapImage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Callback then refId.
             */
            @Override
            public void registerCatalog(ICatalogCallback callback, int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_registerCatalog, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * refId alone.
             */
            @Override
            public void unregisterCatalog(int resetRefId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(resetRefId);
                    mRemote.transact(Stub.TRANSACTION_unregisterCatalog, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Catalog request flag and body, then refId; reads back the String after the exception
             * check.
             */
            @Override
            public String sendCatalogRequest(CatalogRequestParcelable catalogRequestParcel, int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (catalogRequestParcel != null) {
                        _data.writeInt(1);
                        catalogRequestParcel.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_sendCatalogRequest, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * refId then requestId.
             */
            @Override
            public void cancelCatalogRequest(int refId, String requestId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(refId);
                    _data.writeString(requestId);
                    mRemote.transact(Stub.TRANSACTION_cancelCatalogRequest, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Callback binder then refId.
             */
            @Override
            public void registerPayPerView(IPayPerViewCallback callback, int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_registerPayPerView, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Single int.
             */
            @Override
            public void unregisterPayPerView(int resetRefId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(resetRefId);
                    mRemote.transact(Stub.TRANSACTION_unregisterPayPerView, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Request then refId; String result.
             */
            @Override
            public String sendPayPerViewRequest(PayPerViewRequestParcelable payPerViewRequestParcel, int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (payPerViewRequestParcel != null) {
                        _data.writeInt(1);
                        payPerViewRequestParcel.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_sendPayPerViewRequest, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * refId then requestId; nothing read back.
             */
            @Override
            public void cancelPayPerViewRequest(int refId, String requestId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(refId);
                    _data.writeString(requestId);
                    mRemote.transact(Stub.TRANSACTION_cancelPayPerViewRequest, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Registers an ICatalogManagementCallback; a null callback becomes a null binder.
             */
            @Override
            public void registerCatalogStatusCallback(ICatalogManagementCallback callback, int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_registerCatalogStatusCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * refId only.
             */
            @Override
            public void unregisterCatalogStatusCallback(int resetRefId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(resetRefId);
                    mRemote.transact(Stub.TRANSACTION_unregisterCatalogStatusCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * CrewOrderRequestParcelable then refId; String result.
             */
            @Override
            public String sendCrewOrderRequest(CrewOrderRequestParcelable requestObj, int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (requestObj != null) {
                        _data.writeInt(1);
                        requestObj.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_sendCrewOrderRequest, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * This and the next four methods write the same fields, a
             * CatalogManagementRequestParcelable and then refId, and differ only in the code
             * passed to transact.
             */
            @Override
            public String sendEnableCatalogRequest(CatalogManagementRequestParcelable requestObj, int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (requestObj != null) {
                        _data.writeInt(1);
                        requestObj.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_sendEnableCatalogRequest, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Same payload as sendEnableCatalogRequest; its own code selects the disable case.
             */
            @Override
            public String sendDisableCatalogRequest(CatalogManagementRequestParcelable requestObj, int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (requestObj != null) {
                        _data.writeInt(1);
                        requestObj.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_sendDisableCatalogRequest, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Same payload; String result read after readException.
             */
            @Override
            public String sendGetCatalogStatusRequest(CatalogManagementRequestParcelable requestObj, int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (requestObj != null) {
                        _data.writeInt(1);
                        requestObj.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_sendGetCatalogStatusRequest, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Same payload under the enable-ordering code.
             */
            @Override
            public String sendEnableOrderingRequest(CatalogManagementRequestParcelable requestObj, int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (requestObj != null) {
                        _data.writeInt(1);
                        requestObj.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_sendEnableOrderingRequest, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Same payload under the disable-ordering code.
             */
            @Override
            public String sendDisableOrderingRequest(CatalogManagementRequestParcelable requestObj, int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (requestObj != null) {
                        _data.writeInt(1);
                        requestObj.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_sendDisableOrderingRequest, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Sends the request type as its ordinal before the request and refId, and the service
             * rebuilds it by position in its own RequestType.values(). A null requestType throws
             * NullPointerException inside the try, before transact, and the parcels are still
             * recycled.
             */
            @Override
            public String sendCatalogManagementRequest(RequestType requestType, CatalogManagementRequestParcelable requestObj, int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // An enum's ordinal depends only on declaration order, so reordering
                    // RequestType's constants in one build changes which type the other side sees.
                    _data.writeInt(requestType.ordinal());
                    if (requestObj != null) {
                        _data.writeInt(1);
                        requestObj.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_sendCatalogManagementRequest, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Sends refId alone; this unregister call sits before its register call in the
             * interface.
             */
            @Override
            public void unregisterServiceDiscovery(int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_unregisterServiceDiscovery, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Callback binder then refId.
             */
            @Override
            public void registerServiceDiscovery(IServiceDiscoveryCallback callback, int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_registerServiceDiscovery, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * SeatPairingRequestParcelable flag and body, then refId; String result.
             */
            @Override
            public String initiateSeatPairing(SeatPairingRequestParcelable seatPairingRequestParcelable, int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (seatPairingRequestParcelable != null) {
                        _data.writeInt(1);
                        seatPairingRequestParcelable.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_initiateSeatPairing, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Same payload as initiateSeatPairing, under its own code.
             */
            @Override
            public String initiateSeatPairingWithPasscode(SeatPairingRequestParcelable seatPairingRequestParcelable, int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (seatPairingRequestParcelable != null) {
                        _data.writeInt(1);
                        seatPairingRequestParcelable.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_initiateSeatPairingWithPasscode, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Writes refId before the request, the reverse of initiateSeatPairing; the service's
             * unpair case reads them in this order.
             */
            @Override
            public String unpairSeatPairing(int refId, SeatPairingRequestParcelable seatPairingRequestParcelable) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The int must go first here; moving it after the request would make the
                    // service read the presence flag as refId.
                    _data.writeInt(refId);
                    if (seatPairingRequestParcelable != null) {
                        _data.writeInt(1);
                        seatPairingRequestParcelable.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_unpairSeatPairing, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * refId goes before the callback binder, the only register call in this interface with
             * that order.
             */
            @Override
            public void registerSeatPairing(int refId, ISeatCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Null callback is sent as a null binder after refId.
                    _data.writeInt(refId);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerSeatPairing, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * refId only.
             */
            @Override
            public void unregisterSeatPairing(int resetRefId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(resetRefId);
                    mRemote.transact(Stub.TRANSACTION_unregisterSeatPairing, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Single int.
             */
            @Override
            public void unregisterPassengerData(int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_unregisterPassengerData, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * PassengerDataRequestParcelable then refId; String result.
             */
            @Override
            public String requestPassengerData(PassengerDataRequestParcelable passengerDataRequestParcelable, int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (passengerDataRequestParcelable != null) {
                        _data.writeInt(1);
                        passengerDataRequestParcelable.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_requestPassengerData, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Callback then refId.
             */
            @Override
            public void registerPassengerData(IPassengerDataCallback callback, int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_registerPassengerData, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * refId only.
             */
            @Override
            public void unregisterAnalytics(int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_unregisterAnalytics, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Callback binder then refId.
             */
            @Override
            public void registerAnalytics(IAnalyticsCallback callback, int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_registerAnalytics, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * AnalyticsRequestParcelable then refId; String result.
             */
            @Override
            public String sendAnalyticsRequest(AnalyticsRequestParcelable analyticsRequestParcelable, int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (analyticsRequestParcelable != null) {
                        _data.writeInt(1);
                        analyticsRequestParcelable.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_sendAnalyticsRequest, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * RoutesInfoRequestParcelable then refId; String result.
             */
            @Override
            public String sendRoutesInfoRequest(RoutesInfoRequestParcelable routesInfoRequestParcelable, int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (routesInfoRequestParcelable != null) {
                        _data.writeInt(1);
                        routesInfoRequestParcelable.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_sendRoutesInfoRequest, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Callback binder then refId.
             */
            @Override
            public void registerLiveTextNewsCallback(ILiveTextNewsCallback callback, int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_registerLiveTextNewsCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Single int.
             */
            @Override
            public void unregisterLiveTextNewsCallback(int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_unregisterLiveTextNewsCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * LtnRequestParcelable flag and body, refId, then a String read back.
             */
            @Override
            public String sendLiveTextNewsRequest(LtnRequestParcelable ltnRequestParcelable, int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (ltnRequestParcelable != null) {
                        _data.writeInt(1);
                        ltnRequestParcelable.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_sendLiveTextNewsRequest, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * The string goes first and refId second, the reverse of the other cancel calls; the
             * service's case reads them in this same order.
             */
            @Override
            public void cancelLiveTextNewsRequest(String requestIdIsEmpty, int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(requestIdIsEmpty);
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_cancelLiveTextNewsRequest, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Callback binder then refId; outcomes later come back through the
             * IConnectingGateCallback methods.
             */
            @Override
            public void registerConnectingGate(IConnectingGateCallback callback, int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_registerConnectingGate, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * refId only.
             */
            @Override
            public void unregisterConnectingGate(int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_unregisterConnectingGate, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * ConnectingGateRequestParcelable then refId; String result.
             */
            @Override
            public String sendConnectingGateRequest(ConnectingGateRequestParcelable connectingGateInfo, int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (connectingGateInfo != null) {
                        _data.writeInt(1);
                        connectingGateInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_sendConnectingGateRequest, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * int-then-string layout.
             */
            @Override
            public void cancelConnectingGateRequest(int resetRefId, String requestId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(resetRefId);
                    _data.writeString(requestId);
                    mRemote.transact(Stub.TRANSACTION_cancelConnectingGateRequest, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * EPGRequestParcelable then refId; String result.
             */
            @Override
            public String sendEPGRequest(EPGRequestParcelable epgRequestParcelable, int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (epgRequestParcelable != null) {
                        _data.writeInt(1);
                        epgRequestParcelable.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_sendEPGRequest, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * refId then requestId.
             */
            @Override
            public void cancelEPGRequest(int refId, String requestId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(refId);
                    _data.writeString(requestId);
                    mRemote.transact(Stub.TRANSACTION_cancelEPGRequest, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Callback binder then refId.
             */
            @Override
            public void registerExConnect(IExConnectCallback callback, int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_registerExConnect, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Single int.
             */
            @Override
            public void unregisterExConnect(int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_unregisterExConnect, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * refId then requestId.
             */
            @Override
            public void cancelExConnectRequest(int refId, String requestId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(refId);
                    _data.writeString(requestId);
                    mRemote.transact(Stub.TRANSACTION_cancelExConnectRequest, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * ExConnectRequestParcelable then refId; String result.
             */
            @Override
            public String sendExConnectRequest(ExConnectRequestParcelable exConnectRequestParcelable, int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (exConnectRequestParcelable != null) {
                        _data.writeInt(1);
                        exConnectRequestParcelable.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_sendExConnectRequest, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * AirportInfoRequestParcelable then refId; reads back a String after the exception
             * check.
             */
            @Override
            public String requestAirportInfoByIcao(AirportInfoRequestParcelable airportRequestParcelable, int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (airportRequestParcelable != null) {
                        _data.writeInt(1);
                        airportRequestParcelable.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_requestAirportInfoByIcao, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Callback binder then refId.
             */
            @Override
            public void registerExtvMetadata(IExtvMetadataCallback callback, int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_registerExtvMetadata, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * refId only.
             */
            @Override
            public void unregisterExtvMetadata(int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_unregisterExtvMetadata, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * refId then requestId.
             */
            @Override
            public void cancelExtvMetadataRequest(int refId, String requestId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(refId);
                    _data.writeString(requestId);
                    mRemote.transact(Stub.TRANSACTION_cancelExtvMetadataRequest, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Callback then refId.
             */
            @Override
            public void registerParentalControl(IParentalControlCallback callback, int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_registerParentalControl, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Request flag and body, refId, then a String read from the reply.
             */
            @Override
            public String setParentalControlRating(ParentalControlRequestParcelable requestParcelable, int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (requestParcelable != null) {
                        _data.writeInt(1);
                        requestParcelable.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_setParentalControlRating, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Single int.
             */
            @Override
            public void unregisterParentalControl(int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_unregisterParentalControl, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * ICrewSessionCallback binder then refId.
             */
            @Override
            public void registerCrewSession(ICrewSessionCallback callback, int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_registerCrewSession, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * refId only.
             */
            @Override
            public void unregisterCrewSession(int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_unregisterCrewSession, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * CrewSessionRequestParcelable then refId; String result.
             */
            @Override
            public String sendCrewAuthenticationRequest(CrewSessionRequestParcelable requestObj, int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (requestObj != null) {
                        _data.writeInt(1);
                        requestObj.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_sendCrewAuthenticationRequest, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * refId then requestId.
             */
            @Override
            public void cancelSessionRequest(int refId, String requestId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(refId);
                    _data.writeString(requestId);
                    mRemote.transact(Stub.TRANSACTION_cancelSessionRequest, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Two strings then refId, with a String read back; the request body is a plain String,
             * not a Parcelable.
             */
            @Override
            public String sendCrewMessageSync(String crewRequest, String reqId, int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(crewRequest);
                    _data.writeString(reqId);
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_sendCrewMessageSync, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Same three-field layout and String result as sendCrewMessageSync, under its own
             * code.
             */
            @Override
            public String sendRemoteControlMessage(String remoteMessage, String reqId, int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(remoteMessage);
                    _data.writeString(reqId);
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_sendRemoteControlMessage, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Identical payload to sendRemoteControlMessage; only the code differs, and like every
             * call here it blocks until the reply arrives.
             */
            @Override
            public String sendRemoteControlMessageSync(String remoteMessage, String reqId, int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(remoteMessage);
                    _data.writeString(reqId);
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_sendRemoteControlMessageSync, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * refId out, String back.
             */
            @Override
            public String getSeatServiceList(int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_getSeatServiceList, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Two strings then refId; String result.
             */
            @Override
            public String sendGetSeatServiceCapabilityMessage(String remoteMessage, String reqId, int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(remoteMessage);
                    _data.writeString(reqId);
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_sendGetSeatServiceCapabilityMessage, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * refId out, String back.
             */
            @Override
            public String getAvailableServices(int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_getAvailableServices, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Same shape as getAvailableServices, under its own code.
             */
            @Override
            public String getAvailableServiceList(int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_getAvailableServiceList, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * The int goes before the string; nothing is read back after the exception check.
             */
            @Override
            public void setAirlineId(int requestId, String airlineid) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(requestId);
                    _data.writeString(airlineid);
                    mRemote.transact(Stub.TRANSACTION_setAirlineId, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Callback binder, refId, then testMode as 1 or 0.
             */
            @Override
            public void registerMetadata(IMetadataCallback callback, int refId, boolean testMode) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    _data.writeInt(refId);
                    // Sent as an int because the service reads it with readInt and treats any
                    // nonzero value as true.
                    _data.writeInt(testMode ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_registerMetadata, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same callback type as registerMetadata but no boolean, under its own code.
             */
            @Override
            public void registerMetadataImage(IMetadataCallback callback, int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_registerMetadataImage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * ExtvMetadataRequestParcelable then refId; String result.
             */
            @Override
            public String sendExtvMetadataRequest(ExtvMetadataRequestParcelable request, int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (request != null) {
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_sendExtvMetadataRequest, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * refId only; the highest code in the table, offset 100.
             */
            @Override
            public void unregisterMetadata(int refId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(refId);
                    mRemote.transact(Stub.TRANSACTION_unregisterMetadata, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }

        /**
         * Each code is FIRST_CALL_TRANSACTION (1) plus its offset, so requestService is 1 and
         * unregisterMetadata is 1 + 100 = 101. Client and service must be built from the same
         * table, or a call lands in another method's case and its arguments are misread.
         */
        static final int TRANSACTION_requestService = android.os.IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getServiceVersion = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_registerAirportInfo = android.os.IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_unregisterAirportInfo = android.os.IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_registerAdvertising = android.os.IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_unregisterAdvertising = android.os.IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_registerRoutesController = android.os.IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_unregisterRoutesController = android.os.IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_cancelRoutesInfoRequest = android.os.IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_cancelComponentRequest = android.os.IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_registerComponentController = android.os.IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_unregisterComponentController = android.os.IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_startComponentUploadRequest = android.os.IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_skipCurrentComponent = android.os.IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_sendComponentRequest = android.os.IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_registerFlightData = android.os.IBinder.FIRST_CALL_TRANSACTION + 15;
        /**
         * Offset 16 gives code 17, one above registerFlightData's 16; the two payloads are
         * identical, so this number alone separates them.
         */
        static final int TRANSACTION_registerFlightDataV2 = android.os.IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_unregisterFlightData = android.os.IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_sendMetadataRequest = android.os.IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_cancelRequest = android.os.IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_registerEPG = android.os.IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_unregisterEPG = android.os.IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_registerCrewOrder = android.os.IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_unregisterCrewOrder = android.os.IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_cancelCrewOrderRequest = android.os.IBinder.FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_registerSystemServiceInfo = android.os.IBinder.FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_unregisterSystemServiceInfo = android.os.IBinder.FIRST_CALL_TRANSACTION + 26;
        static final int TRANSACTION_fetchFlightData = android.os.IBinder.FIRST_CALL_TRANSACTION + 27;
        static final int TRANSACTION_fetchFlightDataV2 = android.os.IBinder.FIRST_CALL_TRANSACTION + 28;
        static final int TRANSACTION_registerFlightMapImage = android.os.IBinder.FIRST_CALL_TRANSACTION + 29;
        static final int TRANSACTION_unregisterFlightMapImage = android.os.IBinder.FIRST_CALL_TRANSACTION + 30;
        static final int TRANSACTION_getAvailableFlightMapImageResolutions = android.os.IBinder.FIRST_CALL_TRANSACTION + 31;
        static final int TRANSACTION_downloadFlightMapImage = android.os.IBinder.FIRST_CALL_TRANSACTION + 32;
        static final int TRANSACTION_registerCatalog = android.os.IBinder.FIRST_CALL_TRANSACTION + 33;
        static final int TRANSACTION_unregisterCatalog = android.os.IBinder.FIRST_CALL_TRANSACTION + 34;
        static final int TRANSACTION_sendCatalogRequest = android.os.IBinder.FIRST_CALL_TRANSACTION + 35;
        static final int TRANSACTION_cancelCatalogRequest = android.os.IBinder.FIRST_CALL_TRANSACTION + 36;
        static final int TRANSACTION_registerPayPerView = android.os.IBinder.FIRST_CALL_TRANSACTION + 37;
        static final int TRANSACTION_unregisterPayPerView = android.os.IBinder.FIRST_CALL_TRANSACTION + 38;
        static final int TRANSACTION_sendPayPerViewRequest = android.os.IBinder.FIRST_CALL_TRANSACTION + 39;
        static final int TRANSACTION_cancelPayPerViewRequest = android.os.IBinder.FIRST_CALL_TRANSACTION + 40;
        static final int TRANSACTION_registerCatalogStatusCallback = android.os.IBinder.FIRST_CALL_TRANSACTION + 41;
        static final int TRANSACTION_unregisterCatalogStatusCallback = android.os.IBinder.FIRST_CALL_TRANSACTION + 42;
        static final int TRANSACTION_sendCrewOrderRequest = android.os.IBinder.FIRST_CALL_TRANSACTION + 43;
        static final int TRANSACTION_sendEnableCatalogRequest = android.os.IBinder.FIRST_CALL_TRANSACTION + 44;
        static final int TRANSACTION_sendDisableCatalogRequest = android.os.IBinder.FIRST_CALL_TRANSACTION + 45;
        static final int TRANSACTION_sendGetCatalogStatusRequest = android.os.IBinder.FIRST_CALL_TRANSACTION + 46;
        static final int TRANSACTION_sendEnableOrderingRequest = android.os.IBinder.FIRST_CALL_TRANSACTION + 47;
        static final int TRANSACTION_sendDisableOrderingRequest = android.os.IBinder.FIRST_CALL_TRANSACTION + 48;
        /**
         * Offset 49, code 50: the only call whose payload starts with an enum ordinal.
         */
        static final int TRANSACTION_sendCatalogManagementRequest = android.os.IBinder.FIRST_CALL_TRANSACTION + 49;
        static final int TRANSACTION_unregisterServiceDiscovery = android.os.IBinder.FIRST_CALL_TRANSACTION + 50;
        static final int TRANSACTION_registerServiceDiscovery = android.os.IBinder.FIRST_CALL_TRANSACTION + 51;
        static final int TRANSACTION_initiateSeatPairing = android.os.IBinder.FIRST_CALL_TRANSACTION + 52;
        static final int TRANSACTION_initiateSeatPairingWithPasscode = android.os.IBinder.FIRST_CALL_TRANSACTION + 53;
        static final int TRANSACTION_unpairSeatPairing = android.os.IBinder.FIRST_CALL_TRANSACTION + 54;
        static final int TRANSACTION_registerSeatPairing = android.os.IBinder.FIRST_CALL_TRANSACTION + 55;
        static final int TRANSACTION_unregisterSeatPairing = android.os.IBinder.FIRST_CALL_TRANSACTION + 56;
        static final int TRANSACTION_unregisterPassengerData = android.os.IBinder.FIRST_CALL_TRANSACTION + 57;
        static final int TRANSACTION_requestPassengerData = android.os.IBinder.FIRST_CALL_TRANSACTION + 58;
        static final int TRANSACTION_registerPassengerData = android.os.IBinder.FIRST_CALL_TRANSACTION + 59;
        static final int TRANSACTION_unregisterAnalytics = android.os.IBinder.FIRST_CALL_TRANSACTION + 60;
        static final int TRANSACTION_registerAnalytics = android.os.IBinder.FIRST_CALL_TRANSACTION + 61;
        static final int TRANSACTION_sendAnalyticsRequest = android.os.IBinder.FIRST_CALL_TRANSACTION + 62;
        static final int TRANSACTION_sendRoutesInfoRequest = android.os.IBinder.FIRST_CALL_TRANSACTION + 63;
        static final int TRANSACTION_registerLiveTextNewsCallback = android.os.IBinder.FIRST_CALL_TRANSACTION + 64;
        static final int TRANSACTION_unregisterLiveTextNewsCallback = android.os.IBinder.FIRST_CALL_TRANSACTION + 65;
        static final int TRANSACTION_sendLiveTextNewsRequest = android.os.IBinder.FIRST_CALL_TRANSACTION + 66;
        /**
         * Offset 67, code 68: the cancel call whose string comes before its int.
         */
        static final int TRANSACTION_cancelLiveTextNewsRequest = android.os.IBinder.FIRST_CALL_TRANSACTION + 67;
        static final int TRANSACTION_registerConnectingGate = android.os.IBinder.FIRST_CALL_TRANSACTION + 68;
        static final int TRANSACTION_unregisterConnectingGate = android.os.IBinder.FIRST_CALL_TRANSACTION + 69;
        static final int TRANSACTION_sendConnectingGateRequest = android.os.IBinder.FIRST_CALL_TRANSACTION + 70;
        static final int TRANSACTION_cancelConnectingGateRequest = android.os.IBinder.FIRST_CALL_TRANSACTION + 71;
        static final int TRANSACTION_sendEPGRequest = android.os.IBinder.FIRST_CALL_TRANSACTION + 72;
        static final int TRANSACTION_cancelEPGRequest = android.os.IBinder.FIRST_CALL_TRANSACTION + 73;
        static final int TRANSACTION_registerExConnect = android.os.IBinder.FIRST_CALL_TRANSACTION + 74;
        static final int TRANSACTION_unregisterExConnect = android.os.IBinder.FIRST_CALL_TRANSACTION + 75;
        static final int TRANSACTION_cancelExConnectRequest = android.os.IBinder.FIRST_CALL_TRANSACTION + 76;
        static final int TRANSACTION_sendExConnectRequest = android.os.IBinder.FIRST_CALL_TRANSACTION + 77;
        static final int TRANSACTION_requestAirportInfoByIcao = android.os.IBinder.FIRST_CALL_TRANSACTION + 78;
        static final int TRANSACTION_registerExtvMetadata = android.os.IBinder.FIRST_CALL_TRANSACTION + 79;
        static final int TRANSACTION_unregisterExtvMetadata = android.os.IBinder.FIRST_CALL_TRANSACTION + 80;
        static final int TRANSACTION_cancelExtvMetadataRequest = android.os.IBinder.FIRST_CALL_TRANSACTION + 81;
        static final int TRANSACTION_registerParentalControl = android.os.IBinder.FIRST_CALL_TRANSACTION + 82;
        static final int TRANSACTION_setParentalControlRating = android.os.IBinder.FIRST_CALL_TRANSACTION + 83;
        static final int TRANSACTION_unregisterParentalControl = android.os.IBinder.FIRST_CALL_TRANSACTION + 84;
        static final int TRANSACTION_registerCrewSession = android.os.IBinder.FIRST_CALL_TRANSACTION + 85;
        static final int TRANSACTION_unregisterCrewSession = android.os.IBinder.FIRST_CALL_TRANSACTION + 86;
        static final int TRANSACTION_sendCrewAuthenticationRequest = android.os.IBinder.FIRST_CALL_TRANSACTION + 87;
        static final int TRANSACTION_cancelSessionRequest = android.os.IBinder.FIRST_CALL_TRANSACTION + 88;
        static final int TRANSACTION_sendCrewMessageSync = android.os.IBinder.FIRST_CALL_TRANSACTION + 89;
        static final int TRANSACTION_sendRemoteControlMessage = android.os.IBinder.FIRST_CALL_TRANSACTION + 90;
        static final int TRANSACTION_sendRemoteControlMessageSync = android.os.IBinder.FIRST_CALL_TRANSACTION + 91;
        static final int TRANSACTION_getSeatServiceList = android.os.IBinder.FIRST_CALL_TRANSACTION + 92;
        static final int TRANSACTION_sendGetSeatServiceCapabilityMessage = android.os.IBinder.FIRST_CALL_TRANSACTION + 93;
        static final int TRANSACTION_getAvailableServices = android.os.IBinder.FIRST_CALL_TRANSACTION + 94;
        static final int TRANSACTION_getAvailableServiceList = android.os.IBinder.FIRST_CALL_TRANSACTION + 95;
        static final int TRANSACTION_setAirlineId = android.os.IBinder.FIRST_CALL_TRANSACTION + 96;
        static final int TRANSACTION_registerMetadata = android.os.IBinder.FIRST_CALL_TRANSACTION + 97;
        static final int TRANSACTION_registerMetadataImage = android.os.IBinder.FIRST_CALL_TRANSACTION + 98;
        static final int TRANSACTION_sendExtvMetadataRequest = android.os.IBinder.FIRST_CALL_TRANSACTION + 99;
        static final int TRANSACTION_unregisterMetadata = android.os.IBinder.FIRST_CALL_TRANSACTION + 100;
    }

    /**
     * The returned binder is passed to the client with writeStrongBinder; a null return reaches
     * the client as null.
     */
    IBinder requestService(String packageName, String requestType) throws android.os.RemoteException;

    String getServiceVersion() throws android.os.RemoteException;

    void registerAirportInfo(IAirportInfoCallback callback, int refId) throws android.os.RemoteException;

    void unregisterAirportInfo(int resetRefId) throws android.os.RemoteException;

    void registerAdvertising(IAdvertisingCallback callback, int refId) throws android.os.RemoteException;

    void unregisterAdvertising(int resetRefId) throws android.os.RemoteException;

    void registerRoutesController(IRoutesInfoCallback callback, int refId) throws android.os.RemoteException;

    void unregisterRoutesController(int resetRefId) throws android.os.RemoteException;

    void cancelRoutesInfoRequest(int refId, String requestId) throws android.os.RemoteException;

    void cancelComponentRequest(int refId, String requestId) throws android.os.RemoteException;

    void registerComponentController(IComponentCallback callback, int refId) throws android.os.RemoteException;

    void unregisterComponentController(int resetRefId) throws android.os.RemoteException;

    /**
     * No String result, unlike sendComponentRequest with the same arguments; the request may
     * arrive as null.
     */
    void startComponentUploadRequest(ComponentRequestParcelable requestParcelable, int refId) throws android.os.RemoteException;

    void skipCurrentComponent(int refId, String requestId) throws android.os.RemoteException;

    String sendComponentRequest(ComponentRequestParcelable requestParcelable, int refId) throws android.os.RemoteException;

    void registerFlightData(IFlightDataCallback callback, int refId) throws android.os.RemoteException;

    void registerFlightDataV2(IFlightDataCallback callback, int refId) throws android.os.RemoteException;

    void unregisterFlightData(int resetRefId) throws android.os.RemoteException;

    /**
     * The boolean reaches the implementation as true for any nonzero int on the wire.
     */
    String sendMetadataRequest(MetadataRequestParcelable metadataRequestParcelable, int refId, boolean isGroundRequest) throws android.os.RemoteException;

    void cancelRequest(int refId, String requestId) throws android.os.RemoteException;

    void registerEPG(IEPGCallback callback, int refId) throws android.os.RemoteException;

    void unregisterEPG(int resetRefId) throws android.os.RemoteException;

    void registerCrewOrder(ICrewOrderCallback callback, int refId) throws android.os.RemoteException;

    void unregisterCrewOrder(int resetRefId) throws android.os.RemoteException;

    void cancelCrewOrderRequest(int refId, String requestId) throws android.os.RemoteException;

    void registerSystemServiceInfo(ISystemServiceInfoCallback callback, int refId) throws android.os.RemoteException;

    void unregisterSystemServiceInfo(int resetRefId) throws android.os.RemoteException;

    String fetchFlightData(int refId) throws android.os.RemoteException;

    String fetchFlightDataV2(int refId) throws android.os.RemoteException;

    void registerFlightMapImage(IFlightMapImageCallback callback, int refId) throws android.os.RemoteException;

    void unregisterFlightMapImage(int resetRefId) throws android.os.RemoteException;

    /**
     * Returns void, so a remote caller gets back only success or an exception from this call.
     */
    void getAvailableFlightMapImageResolutions(int refId) throws android.os.RemoteException;

    /**
     * bundle is null when the caller passed none.
     */
    void downloadFlightMapImage(int refId, Bundle bundle) throws android.os.RemoteException;

    void registerCatalog(ICatalogCallback callback, int refId) throws android.os.RemoteException;

    void unregisterCatalog(int resetRefId) throws android.os.RemoteException;

    String sendCatalogRequest(CatalogRequestParcelable catalogRequestParcel, int refId) throws android.os.RemoteException;

    void cancelCatalogRequest(int refId, String requestId) throws android.os.RemoteException;

    void registerPayPerView(IPayPerViewCallback callback, int refId) throws android.os.RemoteException;

    void unregisterPayPerView(int resetRefId) throws android.os.RemoteException;

    String sendPayPerViewRequest(PayPerViewRequestParcelable payPerViewRequestParcel, int refId) throws android.os.RemoteException;

    void cancelPayPerViewRequest(int refId, String requestId) throws android.os.RemoteException;

    void registerCatalogStatusCallback(ICatalogManagementCallback callback, int refId) throws android.os.RemoteException;

    void unregisterCatalogStatusCallback(int resetRefId) throws android.os.RemoteException;

    String sendCrewOrderRequest(CrewOrderRequestParcelable requestObj, int refId) throws android.os.RemoteException;

    String sendEnableCatalogRequest(CatalogManagementRequestParcelable requestObj, int refId) throws android.os.RemoteException;

    String sendDisableCatalogRequest(CatalogManagementRequestParcelable requestObj, int refId) throws android.os.RemoteException;

    String sendGetCatalogStatusRequest(CatalogManagementRequestParcelable requestObj, int refId) throws android.os.RemoteException;

    String sendEnableOrderingRequest(CatalogManagementRequestParcelable requestObj, int refId) throws android.os.RemoteException;

    String sendDisableOrderingRequest(CatalogManagementRequestParcelable requestObj, int refId) throws android.os.RemoteException;

    /**
     * requestType reaches the implementation rebuilt from its ordinal, so it is only as meaningful
     * as the shared constant order allows.
     */
    String sendCatalogManagementRequest(RequestType requestType, CatalogManagementRequestParcelable requestObj, int refId) throws android.os.RemoteException;

    void unregisterServiceDiscovery(int refId) throws android.os.RemoteException;

    void registerServiceDiscovery(IServiceDiscoveryCallback callback, int refId) throws android.os.RemoteException;

    String initiateSeatPairing(SeatPairingRequestParcelable seatPairingRequestParcelable, int refId) throws android.os.RemoteException;

    String initiateSeatPairingWithPasscode(SeatPairingRequestParcelable seatPairingRequestParcelable, int refId) throws android.os.RemoteException;

    /**
     * The argument order here, int before request, is also the order on the wire.
     */
    String unpairSeatPairing(int refId, SeatPairingRequestParcelable seatPairingRequestParcelable) throws android.os.RemoteException;

    /**
     * The int precedes the callback both in the signature and on the wire.
     */
    void registerSeatPairing(int refId, ISeatCallback callback) throws android.os.RemoteException;

    void unregisterSeatPairing(int resetRefId) throws android.os.RemoteException;

    void unregisterPassengerData(int refId) throws android.os.RemoteException;

    String requestPassengerData(PassengerDataRequestParcelable passengerDataRequestParcelable, int refId) throws android.os.RemoteException;

    void registerPassengerData(IPassengerDataCallback callback, int refId) throws android.os.RemoteException;

    void unregisterAnalytics(int refId) throws android.os.RemoteException;

    void registerAnalytics(IAnalyticsCallback callback, int refId) throws android.os.RemoteException;

    String sendAnalyticsRequest(AnalyticsRequestParcelable analyticsRequestParcelable, int refId) throws android.os.RemoteException;

    String sendRoutesInfoRequest(RoutesInfoRequestParcelable routesInfoRequestParcelable, int refId) throws android.os.RemoteException;

    void registerLiveTextNewsCallback(ILiveTextNewsCallback callback, int refId) throws android.os.RemoteException;

    void unregisterLiveTextNewsCallback(int refId) throws android.os.RemoteException;

    String sendLiveTextNewsRequest(LtnRequestParcelable ltnRequestParcelable, int refId) throws android.os.RemoteException;

    /**
     * The string is the first argument and goes first on the wire.
     */
    void cancelLiveTextNewsRequest(String requestIdIsEmpty, int refId) throws android.os.RemoteException;

    void registerConnectingGate(IConnectingGateCallback callback, int refId) throws android.os.RemoteException;

    void unregisterConnectingGate(int refId) throws android.os.RemoteException;

    String sendConnectingGateRequest(ConnectingGateRequestParcelable connectingGateInfo, int refId) throws android.os.RemoteException;

    void cancelConnectingGateRequest(int resetRefId, String requestId) throws android.os.RemoteException;

    String sendEPGRequest(EPGRequestParcelable epgRequestParcelable, int refId) throws android.os.RemoteException;

    void cancelEPGRequest(int refId, String requestId) throws android.os.RemoteException;

    void registerExConnect(IExConnectCallback callback, int refId) throws android.os.RemoteException;

    void unregisterExConnect(int refId) throws android.os.RemoteException;

    void cancelExConnectRequest(int refId, String requestId) throws android.os.RemoteException;

    String sendExConnectRequest(ExConnectRequestParcelable exConnectRequestParcelable, int refId) throws android.os.RemoteException;

    String requestAirportInfoByIcao(AirportInfoRequestParcelable airportRequestParcelable, int refId) throws android.os.RemoteException;

    void registerExtvMetadata(IExtvMetadataCallback callback, int refId) throws android.os.RemoteException;

    void unregisterExtvMetadata(int refId) throws android.os.RemoteException;

    void cancelExtvMetadataRequest(int refId, String requestId) throws android.os.RemoteException;

    void registerParentalControl(IParentalControlCallback callback, int refId) throws android.os.RemoteException;

    String setParentalControlRating(ParentalControlRequestParcelable requestParcelable, int refId) throws android.os.RemoteException;

    void unregisterParentalControl(int refId) throws android.os.RemoteException;

    void registerCrewSession(ICrewSessionCallback callback, int refId) throws android.os.RemoteException;

    void unregisterCrewSession(int refId) throws android.os.RemoteException;

    String sendCrewAuthenticationRequest(CrewSessionRequestParcelable requestObj, int refId) throws android.os.RemoteException;

    void cancelSessionRequest(int refId, String requestId) throws android.os.RemoteException;

    String sendCrewMessageSync(String crewRequest, String reqId, int refId) throws android.os.RemoteException;

    String sendRemoteControlMessage(String remoteMessage, String reqId, int refId) throws android.os.RemoteException;

    String sendRemoteControlMessageSync(String remoteMessage, String reqId, int refId) throws android.os.RemoteException;

    String getSeatServiceList(int refId) throws android.os.RemoteException;

    String sendGetSeatServiceCapabilityMessage(String remoteMessage, String reqId, int refId) throws android.os.RemoteException;

    String getAvailableServices(int refId) throws android.os.RemoteException;

    String getAvailableServiceList(int refId) throws android.os.RemoteException;

    /**
     * The int here is named requestId, not refId.
     */
    void setAirlineId(int requestId, String airlineid) throws android.os.RemoteException;

    /**
     * testMode crosses as 1 or 0.
     */
    void registerMetadata(IMetadataCallback callback, int refId, boolean testMode) throws android.os.RemoteException;

    void registerMetadataImage(IMetadataCallback callback, int refId) throws android.os.RemoteException;

    String sendExtvMetadataRequest(ExtvMetadataRequestParcelable request, int refId) throws android.os.RemoteException;

    /**
     * The service receives only the int; this interface declares no separate unregister for
     * registerMetadataImage.
     */
    void unregisterMetadata(int refId) throws android.os.RemoteException;

}
