/*
 * Main request interface that clients use to reach the service process over Binder. It covers
 * player and map activation, status getters, and many register/unregister and
 * subscribe/unsubscribe pairs, most keyed by an int id and several carrying a callback interface.
 * A client calls Stub.asInterface on the service's IBinder. A remote result is a Proxy that writes
 * the token, arguments and a code into a Parcel and blocks in transact. The service subclasses
 * Stub, whose onTransact reads the arguments back in the same order and calls the method. Callback
 * binders are rewrapped on arrival with each callback type's own asInterface.
 */
package aero.panasonic.inflight.services.ifeservice.aidl;

import android.os.IBinder;
import java.util.List;

/**
 * Binder interface, written in the form the aidl tool generates (no .aidl files exist here).
 */
public interface IIfeServiceApi extends android.os.IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements IIfeServiceApi {
        /**
         * Token sent at the head of every request and compared by enforceInterface on the
         * receiving side. If Stub and Proxy disagree on it, every call throws before any argument
         * is read.
         */
        private static final java.lang.String DESCRIPTOR = "aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceApi";

        /**
         * Registering under DESCRIPTOR is what lets queryLocalInterface in asInterface find this
         * object when client and service share a process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, and the object itself when queryLocalInterface finds a
         * local Stub. Otherwise it returns a fresh Proxy on each call, so two results for the same
         * remote binder are distinct objects sharing one mRemote.
         */
        public static IIfeServiceApi asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IIfeServiceApi) {
                return (IIfeServiceApi) iin;
            }
            return new IIfeServiceApi.Stub.Proxy(obj);
        }

        /**
         * A Stub is its own binder, so handing it to writeStrongBinder sends this object.
         */
        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        /**
         * Dispatches one incoming call by code. Each case checks the token first, then reads
         * arguments in exactly the order the matching Proxy method wrote them; reading in another
         * order would take an int where a binder or list was written. After the call,
         * writeNoException puts a zero header in the reply and any return value follows it.
         * Exceptions thrown by the implementation are not caught in this method.
         */
        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Framework query for the interface name. It is answered without a token check and
                // writes the bare descriptor.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // Code 1, activatePlayer: one int in, and nothing in the reply except the
                // exception header.
                case TRANSACTION_activatePlayer: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.activatePlayer(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Code 2, activateMap: the same single-int layout as activatePlayer.
                case TRANSACTION_activateMap: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.activateMap(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Code 3, getPlayerTypes, reads type, then id, then the flag. For example, a Proxy
                // call with (2, 7, true) arrives as the ints 2, 7 and 1.
                case TRANSACTION_getPlayerTypes: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    // Booleans travel as ints. Any non-zero value reads as true, so 1 and 5 both
                    // give true, and only 0 gives false.
                    boolean _arg2 = data.readInt() != 0;
                    List _result = this.getPlayerTypes(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    // The result list follows the zero header. writeList of a null list writes a
                    // length of -1, which readArrayList on the Proxy side turns back into null.
                    reply.writeList(_result);
                    return true;
                }
                // Code 4, updatePlayerBWStatus: one int, and no reply data after the header.
                case TRANSACTION_updatePlayerBWStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.updatePlayerBWStatus(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Code 5, register, reads the callback binder first and then the two ints. Most
                // other cases here read the id first.
                case TRANSACTION_register: {
                    data.enforceInterface(DESCRIPTOR);
                    // readStrongBinder gives the raw binder and asInterface wraps it. A null
                    // binder from the Proxy reaches the implementation as a null callback, and a
                    // callback from the same process arrives as its original object.
                    IMediaPlayerCallback _arg0 = IMediaPlayerCallback.Stub.asInterface(data.readStrongBinder());
                    int _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    this.register(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                // Code 6, unregisterPlayer: only the id travels. No callback is sent, so the id is
                // the only value the implementation receives to match against an earlier register.
                case TRANSACTION_unregisterPlayer: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.unregisterPlayer(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Code 7, deactivatePlayerDone: one int, no result.
                case TRANSACTION_deactivatePlayerDone: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.deactivatePlayerDone(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Code 8, requestService: reads a name, which may be null, and replies with
                // whatever IBinder the implementation returns.
                case TRANSACTION_requestService: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    IBinder _result = this.requestService(_arg0);
                    reply.writeNoException();
                    // writeStrongBinder accepts null. In that case the Proxy's readStrongBinder
                    // hands null back to the caller.
                    reply.writeStrongBinder(_result);
                    return true;
                }
                // Code 9, getPaStatus, takes no arguments: the request holds only the token, and
                // the reply holds the header and then one int.
                case TRANSACTION_getPaStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getPaStatus();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // Code 10, getCapsenceLedState. It and the two getters after it encode true as 1
                // and false as 0 after the header.
                case TRANSACTION_getCapsenceLedState: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.getCapsenceLedState();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                // Code 11, getWeightOnWheelsStatus: no arguments and a one-int boolean reply.
                case TRANSACTION_getWeightOnWheelsStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.getWeightOnWheelsStatus();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                // Code 12, getDecompressionStatus: the same no-argument, one-int reply layout.
                case TRANSACTION_getDecompressionStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.getDecompressionStatus();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                // Code 13, registerFlightDataEventController, reads the id before the binder,
                // matching the Proxy's write order. Every register-named case except register
                // itself uses this id-then-callback layout.
                case TRANSACTION_registerFlightDataEventController: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    IFlightDataEventCallback _arg1 = IFlightDataEventCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerFlightDataEventController(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 14 sends no callback. By contrast, unsubscribeFlightDataEvent repeats the
                // list, the id and the callback.
                case TRANSACTION_unregisterFlightDataEventController: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.unregisterFlightDataEventController(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Code 15, registerPacInternalEvent, pairs the id with an
                // IPacInternalEventCallback wrapped through that type's own asInterface.
                case TRANSACTION_registerPacInternalEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    IPacInternalEventCallback _arg1 = IPacInternalEventCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerPacInternalEvent(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 16, registerSystemServiceController: id plus ISystemServiceEventCallback.
                // Its counterpart unregisterSystemServiceController (code 61) sends only the id.
                case TRANSACTION_registerSystemServiceController: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    ISystemServiceEventCallback _arg1 = ISystemServiceEventCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerSystemServiceController(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 17, registerIfeSystemEvent: id plus IIfeServiceEventCallback.
                case TRANSACTION_registerIfeSystemEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    IIfeServiceEventCallback _arg1 = IIfeServiceEventCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerIfeSystemEvent(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 18, unregisterIfeSystemEvent: id only.
                case TRANSACTION_unregisterIfeSystemEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.unregisterIfeSystemEvent(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Code 19, unregisterPacInternalEvent: id only. Its register partner is code 15;
                // the numbering follows declaration order, not pairing.
                case TRANSACTION_unregisterPacInternalEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.unregisterPacInternalEvent(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Code 20, subscribe, reads three values in order: a list, an int id and an
                // ISystemEventCallback binder. The Proxy writes them in that same order.
                case TRANSACTION_subscribe: {
                    data.enforceInterface(DESCRIPTOR);
                    // getClass() here is the concrete Stub subclass, so its class loader resolves
                    // any classes named inside the list. A list written as null (length -1) comes
                    // back as null.
                    List _arg0 = data.readArrayList(getClass().getClassLoader());
                    int _arg1 = data.readInt();
                    ISystemEventCallback _arg2 = ISystemEventCallback.Stub.asInterface(data.readStrongBinder());
                    this.subscribe(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                // Code 21, unsubscribe, has the same layout as subscribe, including the callback.
                // The implementation therefore receives both the id and the callback object to
                // match against.
                case TRANSACTION_unsubscribe: {
                    data.enforceInterface(DESCRIPTOR);
                    List _arg0 = data.readArrayList(getClass().getClassLoader());
                    int _arg1 = data.readInt();
                    ISystemEventCallback _arg2 = ISystemEventCallback.Stub.asInterface(data.readStrongBinder());
                    this.unsubscribe(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                // Code 22, subscribeFlightDataEvent: list, id, then IFlightDataEventCallback, with
                // the list resolved through the same class loader rule as subscribe.
                case TRANSACTION_subscribeFlightDataEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    List _arg0 = data.readArrayList(getClass().getClassLoader());
                    int _arg1 = data.readInt();
                    IFlightDataEventCallback _arg2 = IFlightDataEventCallback.Stub.asInterface(data.readStrongBinder());
                    this.subscribeFlightDataEvent(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                // Code 23, unsubscribeFlightDataEvent, mirrors subscribeFlightDataEvent argument
                // for argument.
                case TRANSACTION_unsubscribeFlightDataEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    List _arg0 = data.readArrayList(getClass().getClassLoader());
                    int _arg1 = data.readInt();
                    IFlightDataEventCallback _arg2 = IFlightDataEventCallback.Stub.asInterface(data.readStrongBinder());
                    this.unsubscribeFlightDataEvent(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                // Code 24, subscribeFlightMapImageEvent, takes an id and an
                // IFlightMapImageEventCallback. No event list is sent, unlike subscribe and
                // subscribeFlightDataEvent.
                case TRANSACTION_subscribeFlightMapImageEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    IFlightMapImageEventCallback _arg1 = IFlightMapImageEventCallback.Stub.asInterface(data.readStrongBinder());
                    this.subscribeFlightMapImageEvent(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 25 also carries the callback, so the implementation can match on the object
                // as well as the id.
                case TRANSACTION_unsubscribeFlightMapImageEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    IFlightMapImageEventCallback _arg1 = IFlightMapImageEventCallback.Stub.asInterface(data.readStrongBinder());
                    this.unsubscribeFlightMapImageEvent(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 26, registerServiceDiscoveryController: id plus
                // IServiceDiscoveryEventCallback. The service-discovery subscribe and unsubscribe
                // below carry only an id, so the callback reaches the service only through this
                // call.
                case TRANSACTION_registerServiceDiscoveryController: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    IServiceDiscoveryEventCallback _arg1 = IServiceDiscoveryEventCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerServiceDiscoveryController(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 27, unregisterServiceDiscoveryController: id only.
                case TRANSACTION_unregisterServiceDiscoveryController: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.unregisterServiceDiscoveryController(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Code 28, subscribeServiceDiscoveryEvent: id only.
                case TRANSACTION_subscribeServiceDiscoveryEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.subscribeServiceDiscoveryEvent(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Code 29, unsubscribeServiceDiscoveryEvent: id only.
                case TRANSACTION_unsubscribeServiceDiscoveryEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.unsubscribeServiceDiscoveryEvent(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Code 30, registerComponentController: id plus IComponentActivationCallback. The
                // component-activation subscribe and unsubscribe carry only the id.
                case TRANSACTION_registerComponentController: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    IComponentActivationCallback _arg1 = IComponentActivationCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerComponentController(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 31, subscribeComponentActivationEvent: id only.
                case TRANSACTION_subscribeComponentActivationEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.subscribeComponentActivationEvent(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Code 32, unsubscribeComponentActivationEvent: id only.
                case TRANSACTION_unsubscribeComponentActivationEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.unsubscribeComponentActivationEvent(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Code 33, subscribeInventoryAdjstEvent, carries only an id. In this interface an
                // IInventoryAdjstEventCallback is sent only by registerCrewCatalogController.
                case TRANSACTION_subscribeInventoryAdjstEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.subscribeInventoryAdjstEvent(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Code 34, unsubscribeInventoryAdjstEvent: id only.
                case TRANSACTION_unsubscribeInventoryAdjstEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.unsubscribeInventoryAdjstEvent(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Code 35, subscribeLiveTextNewsUpdateEvent, is a subscribe call that does carry
                // its callback, an ILiveTextNewsUpdateCallback. Its unsubscribe carries only the
                // id.
                case TRANSACTION_subscribeLiveTextNewsUpdateEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    ILiveTextNewsUpdateCallback _arg1 = ILiveTextNewsUpdateCallback.Stub.asInterface(data.readStrongBinder());
                    this.subscribeLiveTextNewsUpdateEvent(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 36, unsubscribeLiveTextNewsUpdateEvent: id only.
                case TRANSACTION_unsubscribeLiveTextNewsUpdateEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.unsubscribeLiveTextNewsUpdateEvent(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Code 37, subscribeCatalogStatusUpdateEvent, likewise carries an
                // ICatalogStatusUpdateCallback after the id.
                case TRANSACTION_subscribeCatalogStatusUpdateEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    ICatalogStatusUpdateCallback _arg1 = ICatalogStatusUpdateCallback.Stub.asInterface(data.readStrongBinder());
                    this.subscribeCatalogStatusUpdateEvent(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 38, unsubscribeCatalogStatusUpdateEvent: id only.
                case TRANSACTION_unsubscribeCatalogStatusUpdateEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.unsubscribeCatalogStatusUpdateEvent(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Code 39, registerCrewOrderController: id plus IOrderStatusChangedCallback. The
                // crew-order subscribe and unsubscribe (codes 54 and 55) carry only the id.
                case TRANSACTION_registerCrewOrderController: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    IOrderStatusChangedCallback _arg1 = IOrderStatusChangedCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCrewOrderController(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 40, unregisterCrewOrderController: id only.
                case TRANSACTION_unregisterCrewOrderController: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.unregisterCrewOrderController(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Code 41, unsubscribeConnectingGateChangedEvent, sits here while
                // subscribeConnectingGateChangedEvent is code 52. The order of cases in this
                // switch has no effect on dispatch.
                case TRANSACTION_unsubscribeConnectingGateChangedEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.unsubscribeConnectingGateChangedEvent(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Code 42, registerExtvMetadataController, pairs the id with an
                // IStationListingChangedCallback. The station-listing subscribe and unsubscribe
                // carry only the id.
                case TRANSACTION_registerExtvMetadataController: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    IStationListingChangedCallback _arg1 = IStationListingChangedCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerExtvMetadataController(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 43, registerExConnectUpdateEvent: id plus IExConnectEventCallback.
                case TRANSACTION_registerExConnectUpdateEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    IExConnectEventCallback _arg1 = IExConnectEventCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerExConnectUpdateEvent(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 44, unregisterExConnectUpdateEvent: id only.
                case TRANSACTION_unregisterExConnectUpdateEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.unregisterExConnectUpdateEvent(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Code 45, registerEPGController: id plus IEPGEventCallback.
                case TRANSACTION_registerEPGController: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    IEPGEventCallback _arg1 = IEPGEventCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerEPGController(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 46, unregisterEPGController: id only.
                case TRANSACTION_unregisterEPGController: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.unregisterEPGController(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Code 47, getReadingLight, takes no arguments and replies with a list after the
                // header. A null return is written as length -1.
                case TRANSACTION_getReadingLight: {
                    data.enforceInterface(DESCRIPTOR);
                    List _result = this.getReadingLight();
                    reply.writeNoException();
                    reply.writeList(_result);
                    return true;
                }
                // Code 48, registerServiceLightController: id plus IPesEventCallback.
                case TRANSACTION_registerServiceLightController: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    IPesEventCallback _arg1 = IPesEventCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerServiceLightController(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 49, unregisterServiceLightController: id only.
                case TRANSACTION_unregisterServiceLightController: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.unregisterServiceLightController(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Code 50, registerSeatPairingController: id plus ISeatEventCallback. The
                // seat-pairing subscribe and unsubscribe send a list and an id but no callback.
                case TRANSACTION_registerSeatPairingController: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    ISeatEventCallback _arg1 = ISeatEventCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerSeatPairingController(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 51, unregisterSeatPairingController: id only.
                case TRANSACTION_unregisterSeatPairingController: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.unregisterSeatPairingController(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Code 52, subscribeConnectingGateChangedEvent: id only.
                case TRANSACTION_subscribeConnectingGateChangedEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.subscribeConnectingGateChangedEvent(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Code 53, subscribeStationListingChangedEvent: id only.
                case TRANSACTION_subscribeStationListingChangedEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.subscribeStationListingChangedEvent(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Code 54, subscribeCrewOrderChangedEvent: id only.
                case TRANSACTION_subscribeCrewOrderChangedEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.subscribeCrewOrderChangedEvent(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Code 55, unsubscribeCrewOrderChangedEvent: id only.
                case TRANSACTION_unsubscribeCrewOrderChangedEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.unsubscribeCrewOrderChangedEvent(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Code 56, unregisterExtvMetadataController: id only. Its register partner is code
                // 42.
                case TRANSACTION_unregisterExtvMetadataController: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.unregisterExtvMetadataController(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Code 57, unregisterCrewCatalogController: id only. registerCrewCatalogController
                // is code 60.
                case TRANSACTION_unregisterCrewCatalogController: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.unregisterCrewCatalogController(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Code 58, unregisterSettingsController, is numbered one below
                // registerSettingsController (59). This does not affect how either is dispatched.
                case TRANSACTION_unregisterSettingsController: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.unregisterSettingsController(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Code 59, registerSettingsController: id plus ISettingsEventCallback.
                case TRANSACTION_registerSettingsController: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    ISettingsEventCallback _arg1 = ISettingsEventCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerSettingsController(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 60, registerCrewCatalogController, pairs the id with an
                // IInventoryAdjstEventCallback.
                case TRANSACTION_registerCrewCatalogController: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    IInventoryAdjstEventCallback _arg1 = IInventoryAdjstEventCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCrewCatalogController(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 61, unregisterSystemServiceController: id only.
                case TRANSACTION_unregisterSystemServiceController: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.unregisterSystemServiceController(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Code 62, subscribeSystemServiceEvent: id only. The ISystemServiceEventCallback
                // is sent by registerSystemServiceController.
                case TRANSACTION_subscribeSystemServiceEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.subscribeSystemServiceEvent(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Code 63, unsubscribeSystemServiceEvent: id only.
                case TRANSACTION_unsubscribeSystemServiceEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.unsubscribeSystemServiceEvent(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Code 64, unregisterComponentController: id only.
                case TRANSACTION_unregisterComponentController: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.unregisterComponentController(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Code 65, unregisterConnectingGateController: id only. Its register partner is
                // code 68.
                case TRANSACTION_unregisterConnectingGateController: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.unregisterConnectingGateController(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Code 66, getAttendantCall: no arguments, and one int after the header.
                case TRANSACTION_getAttendantCall: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getAttendantCall();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // Code 67, unsubscribeStationListingChangedEvent: id only.
                case TRANSACTION_unsubscribeStationListingChangedEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.unsubscribeStationListingChangedEvent(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Code 68, registerConnectingGateController: id plus
                // IConnectingGateInfoChangedCallback.
                case TRANSACTION_registerConnectingGateController: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    IConnectingGateInfoChangedCallback _arg1 = IConnectingGateInfoChangedCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerConnectingGateController(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 69, subscribeSeatPairingEvent, reads a list then an id, and no binder. The
                // list is resolved with the Stub subclass's class loader, like the other list
                // arguments.
                case TRANSACTION_subscribeSeatPairingEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    List _arg0 = data.readArrayList(getClass().getClassLoader());
                    int _arg1 = data.readInt();
                    this.subscribeSeatPairingEvent(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 70, unsubscribeSeatPairingEvent: the same list-then-id layout.
                case TRANSACTION_unsubscribeSeatPairingEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    List _arg0 = data.readArrayList(getClass().getClassLoader());
                    int _arg1 = data.readInt();
                    this.unsubscribeSeatPairingEvent(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 71, subscribeLoggingUpdateEvent: id only.
                case TRANSACTION_subscribeLoggingUpdateEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.subscribeLoggingUpdateEvent(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Code 72, unsubscribeLoggingUpdateEvent: id only, and the highest code assigned.
                case TRANSACTION_unsubscribeLoggingUpdateEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.unsubscribeLoggingUpdateEvent(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unmatched codes go to Binder.onTransact, which returns false for codes it does not
            // handle.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IIfeServiceApi {
            /**
             * The service's binder, fixed for the Proxy's lifetime and the only state it keeps.
             */
            private final android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            /**
             * Returns the remote binder rather than this object, so passing a Proxy to
             * writeStrongBinder sends the original remote reference.
             */
            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            /**
             * Request layout: token, then id. Flag 0 on transact makes the call two-way, so this
             * returns only after the service's activatePlayer has run.
             */
            @Override
            public void activatePlayer(int id) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    mRemote.transact(Stub.TRANSACTION_activatePlayer, _data, _reply, 0);
                    // readException must come before any other read of the reply. It consumes the
                    // header and rethrows an exception that the service side parcelled into it.
                    _reply.readException();
                } finally {
                    // Both Parcels go back to the pool in finally, including when transact throws
                    // RemoteException.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same single-int request as activatePlayer, sent under code 2.
             */
            @Override
            public void activateMap(int id) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    mRemote.transact(Stub.TRANSACTION_activateMap, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes type, id and the flag as 1 or 0, in the order the Stub reads them.
             */
            @Override
            public List getPlayerTypes(int type, int id, boolean register) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                List _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _data.writeInt(id);
                    _data.writeInt(register ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_getPlayerTypes, _data, _reply, 0);
                    _reply.readException();
                    // The list is read with the Proxy class's loader, and this must happen before
                    // the finally block recycles the reply. A -1 length from the service yields
                    // null.
                    _result = _reply.readArrayList(this.getClass().getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                // _result is assigned only when no exception was thrown, so reaching this return
                // means the read succeeded.
                return _result;
            }

            /**
             * Single-int request under code 4. Nothing is read after the header.
             */
            @Override
            public void updatePlayerBWStatus(int id) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    mRemote.transact(Stub.TRANSACTION_updatePlayerBWStatus, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes the callback's binder before the two ints, matching the Stub's read order.
             */
            @Override
            public void register(IMediaPlayerCallback mediaPlayerCallback, int id, int type) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder instead of being dereferenced.
                    _data.writeStrongBinder(mediaPlayerCallback != null ? mediaPlayerCallback.asBinder() : null);
                    _data.writeInt(id);
                    _data.writeInt(type);
                    mRemote.transact(Stub.TRANSACTION_register, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 6: id only, with no callback to identify the earlier registration.
             */
            @Override
            public void unregisterPlayer(int id) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    mRemote.transact(Stub.TRANSACTION_unregisterPlayer, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 7: id only, and no reply data.
             */
            @Override
            public void deactivatePlayerDone(int id) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    mRemote.transact(Stub.TRANSACTION_deactivatePlayerDone, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends the name as a string, null allowed, and returns the binder from the reply,
             * which is null when the service wrote null.
             */
            @Override
            public IBinder requestService(String serviceName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                IBinder _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(serviceName);
                    mRemote.transact(Stub.TRANSACTION_requestService, _data, _reply, 0);
                    _reply.readException();
                    // Read before the reply is recycled. The returned IBinder can then be wrapped
                    // by an interface's Stub.asInterface to get a typed view.
                    _result = _reply.readStrongBinder();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Empty request apart from the token. The int follows the header in the reply.
             */
            @Override
            public int getPaStatus() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getPaStatus, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Decodes the reply int with != 0, so any non-zero value reads as true.
             */
            @Override
            public boolean getCapsenceLedState() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getCapsenceLedState, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 11: the same empty request and boolean decoding as getCapsenceLedState.
             */
            @Override
            public boolean getWeightOnWheelsStatus() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getWeightOnWheelsStatus, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 12: the same empty request and boolean decoding.
             */
            @Override
            public boolean getDecompressionStatus() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getDecompressionStatus, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 13: the id, then the callback binder. A null callback goes out as a null
             * binder.
             */
            @Override
            public void registerFlightDataEventController(int id, IFlightDataEventCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerFlightDataEventController, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 14: id only.
             */
            @Override
            public void unregisterFlightDataEventController(int id) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    mRemote.transact(Stub.TRANSACTION_unregisterFlightDataEventController, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 15: the id, then the IPacInternalEventCallback binder or null.
             */
            @Override
            public void registerPacInternalEvent(int id, IPacInternalEventCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerPacInternalEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 16: the id, then the ISystemServiceEventCallback binder or null.
             */
            @Override
            public void registerSystemServiceController(int id, ISystemServiceEventCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerSystemServiceController, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 17: the id, then the binder of ifeServiceEventCallback or null.
             */
            @Override
            public void registerIfeSystemEvent(int id, IIfeServiceEventCallback ifeServiceEventCallback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    _data.writeStrongBinder(ifeServiceEventCallback != null ? ifeServiceEventCallback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerIfeSystemEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 18: id only.
             */
            @Override
            public void unregisterIfeSystemEvent(int id) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    mRemote.transact(Stub.TRANSACTION_unregisterIfeSystemEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 19: id only.
             */
            @Override
            public void unregisterPacInternalEvent(int id) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    mRemote.transact(Stub.TRANSACTION_unregisterPacInternalEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes the list first. An element that Parcel cannot write makes writeList throw
             * before transact is reached, and a null list is sent as length -1.
             */
            @Override
            public void subscribe(List eventIds, int id, ISystemEventCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeList(eventIds);
                    _data.writeInt(id);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_subscribe, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same list, id and callback layout as subscribe, under code 21.
             */
            @Override
            public void unsubscribe(List eventIds, int id, ISystemEventCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeList(eventIds);
                    _data.writeInt(id);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_unsubscribe, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 22: list, id, then the IFlightDataEventCallback binder or null.
             */
            @Override
            public void subscribeFlightDataEvent(List eventIds, int id, IFlightDataEventCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeList(eventIds);
                    _data.writeInt(id);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_subscribeFlightDataEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 23: the same layout as subscribeFlightDataEvent.
             */
            @Override
            public void unsubscribeFlightDataEvent(List eventIds, int id, IFlightDataEventCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeList(eventIds);
                    _data.writeInt(id);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_unsubscribeFlightDataEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 24: the id, then the callback binder. The service side rewraps it with
             * IFlightMapImageEventCallback.Stub.asInterface.
             */
            @Override
            public void subscribeFlightMapImageEvent(int id, IFlightMapImageEventCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_subscribeFlightMapImageEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 25: sends the callback again, so the service can tell which subscription to
             * drop.
             */
            @Override
            public void unsubscribeFlightMapImageEvent(int id, IFlightMapImageEventCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_unsubscribeFlightMapImageEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 26: the id, then the IServiceDiscoveryEventCallback binder or null.
             */
            @Override
            public void registerServiceDiscoveryController(int id, IServiceDiscoveryEventCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerServiceDiscoveryController, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 27: id only.
             */
            @Override
            public void unregisterServiceDiscoveryController(int id) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    mRemote.transact(Stub.TRANSACTION_unregisterServiceDiscoveryController, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 28: id only.
             */
            @Override
            public void subscribeServiceDiscoveryEvent(int id) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    mRemote.transact(Stub.TRANSACTION_subscribeServiceDiscoveryEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 29: id only.
             */
            @Override
            public void unsubscribeServiceDiscoveryEvent(int id) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    mRemote.transact(Stub.TRANSACTION_unsubscribeServiceDiscoveryEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 30: the id, then the IComponentActivationCallback binder or null.
             */
            @Override
            public void registerComponentController(int id, IComponentActivationCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerComponentController, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 31: id only.
             */
            @Override
            public void subscribeComponentActivationEvent(int id) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    mRemote.transact(Stub.TRANSACTION_subscribeComponentActivationEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 32: id only.
             */
            @Override
            public void unsubscribeComponentActivationEvent(int id) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    mRemote.transact(Stub.TRANSACTION_unsubscribeComponentActivationEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 33: id only.
             */
            @Override
            public void subscribeInventoryAdjstEvent(int id) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    mRemote.transact(Stub.TRANSACTION_subscribeInventoryAdjstEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 34: id only.
             */
            @Override
            public void unsubscribeInventoryAdjstEvent(int id) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    mRemote.transact(Stub.TRANSACTION_unsubscribeInventoryAdjstEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 35: the id, then the ILiveTextNewsUpdateCallback binder or null.
             */
            @Override
            public void subscribeLiveTextNewsUpdateEvent(int id, ILiveTextNewsUpdateCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_subscribeLiveTextNewsUpdateEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 36: id only.
             */
            @Override
            public void unsubscribeLiveTextNewsUpdateEvent(int id) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    mRemote.transact(Stub.TRANSACTION_unsubscribeLiveTextNewsUpdateEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 37: the id, then the ICatalogStatusUpdateCallback binder or null.
             */
            @Override
            public void subscribeCatalogStatusUpdateEvent(int id, ICatalogStatusUpdateCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_subscribeCatalogStatusUpdateEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 38: id only.
             */
            @Override
            public void unsubscribeCatalogStatusUpdateEvent(int id) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    mRemote.transact(Stub.TRANSACTION_unsubscribeCatalogStatusUpdateEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 39: the id, then the IOrderStatusChangedCallback binder or null.
             */
            @Override
            public void registerCrewOrderController(int id, IOrderStatusChangedCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerCrewOrderController, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 40: id only.
             */
            @Override
            public void unregisterCrewOrderController(int id) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    mRemote.transact(Stub.TRANSACTION_unregisterCrewOrderController, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 41: id only.
             */
            @Override
            public void unsubscribeConnectingGateChangedEvent(int id) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    mRemote.transact(Stub.TRANSACTION_unsubscribeConnectingGateChangedEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 42: the id, then the IStationListingChangedCallback binder or null.
             */
            @Override
            public void registerExtvMetadataController(int id, IStationListingChangedCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerExtvMetadataController, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 43: the id, then the IExConnectEventCallback binder or null.
             */
            @Override
            public void registerExConnectUpdateEvent(int id, IExConnectEventCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerExConnectUpdateEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 44: id only.
             */
            @Override
            public void unregisterExConnectUpdateEvent(int id) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    mRemote.transact(Stub.TRANSACTION_unregisterExConnectUpdateEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 45: the id, then the IEPGEventCallback binder or null.
             */
            @Override
            public void registerEPGController(int id, IEPGEventCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerEPGController, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 46: id only.
             */
            @Override
            public void unregisterEPGController(int id) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    mRemote.transact(Stub.TRANSACTION_unregisterEPGController, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 47: empty request. The list is read with the Proxy class's loader after the
             * header, before the reply is recycled.
             */
            @Override
            public List getReadingLight() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                List _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getReadingLight, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readArrayList(this.getClass().getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 48: the id, then the IPesEventCallback binder or null.
             */
            @Override
            public void registerServiceLightController(int id, IPesEventCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerServiceLightController, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 49: id only.
             */
            @Override
            public void unregisterServiceLightController(int id) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    mRemote.transact(Stub.TRANSACTION_unregisterServiceLightController, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 50: the id, then the ISeatEventCallback binder or null.
             */
            @Override
            public void registerSeatPairingController(int id, ISeatEventCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerSeatPairingController, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 51: id only.
             */
            @Override
            public void unregisterSeatPairingController(int id) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    mRemote.transact(Stub.TRANSACTION_unregisterSeatPairingController, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 52: id only.
             */
            @Override
            public void subscribeConnectingGateChangedEvent(int id) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    mRemote.transact(Stub.TRANSACTION_subscribeConnectingGateChangedEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 53: id only.
             */
            @Override
            public void subscribeStationListingChangedEvent(int id) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    mRemote.transact(Stub.TRANSACTION_subscribeStationListingChangedEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 54: id only.
             */
            @Override
            public void subscribeCrewOrderChangedEvent(int id) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    mRemote.transact(Stub.TRANSACTION_subscribeCrewOrderChangedEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 55: id only.
             */
            @Override
            public void unsubscribeCrewOrderChangedEvent(int id) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    mRemote.transact(Stub.TRANSACTION_unsubscribeCrewOrderChangedEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 56: id only.
             */
            @Override
            public void unregisterExtvMetadataController(int id) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    mRemote.transact(Stub.TRANSACTION_unregisterExtvMetadataController, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 57: id only.
             */
            @Override
            public void unregisterCrewCatalogController(int id) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    mRemote.transact(Stub.TRANSACTION_unregisterCrewCatalogController, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 58: id only.
             */
            @Override
            public void unregisterSettingsController(int id) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    mRemote.transact(Stub.TRANSACTION_unregisterSettingsController, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 59: the id, then the ISettingsEventCallback binder or null.
             */
            @Override
            public void registerSettingsController(int id, ISettingsEventCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerSettingsController, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 60: the id, then the IInventoryAdjstEventCallback binder or null.
             */
            @Override
            public void registerCrewCatalogController(int id, IInventoryAdjstEventCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerCrewCatalogController, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 61: id only.
             */
            @Override
            public void unregisterSystemServiceController(int id) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    mRemote.transact(Stub.TRANSACTION_unregisterSystemServiceController, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 62: id only.
             */
            @Override
            public void subscribeSystemServiceEvent(int id) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    mRemote.transact(Stub.TRANSACTION_subscribeSystemServiceEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 63: id only.
             */
            @Override
            public void unsubscribeSystemServiceEvent(int id) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    mRemote.transact(Stub.TRANSACTION_unsubscribeSystemServiceEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 64: id only.
             */
            @Override
            public void unregisterComponentController(int id) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    mRemote.transact(Stub.TRANSACTION_unregisterComponentController, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 65: id only.
             */
            @Override
            public void unregisterConnectingGateController(int id) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    mRemote.transact(Stub.TRANSACTION_unregisterConnectingGateController, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 66: empty request. The int after the header is returned unchanged.
             */
            @Override
            public int getAttendantCall() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getAttendantCall, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 67: id only.
             */
            @Override
            public void unsubscribeStationListingChangedEvent(int id) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    mRemote.transact(Stub.TRANSACTION_unsubscribeStationListingChangedEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 68: the id, then the IConnectingGateInfoChangedCallback binder or null.
             */
            @Override
            public void registerConnectingGateController(int id, IConnectingGateInfoChangedCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerConnectingGateController, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 69: writes seatIds and then the id, with no binder. A null list goes out as
             * length -1.
             */
            @Override
            public void subscribeSeatPairingEvent(List seatIds, int id) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeList(seatIds);
                    _data.writeInt(id);
                    mRemote.transact(Stub.TRANSACTION_subscribeSeatPairingEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 70: the same list-then-id layout as subscribeSeatPairingEvent.
             */
            @Override
            public void unsubscribeSeatPairingEvent(List seatIds, int id) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeList(seatIds);
                    _data.writeInt(id);
                    mRemote.transact(Stub.TRANSACTION_unsubscribeSeatPairingEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 71: id only.
             */
            @Override
            public void subscribeLoggingUpdateEvent(int id) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    mRemote.transact(Stub.TRANSACTION_subscribeLoggingUpdateEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 72: id only.
             */
            @Override
            public void unsubscribeLoggingUpdateEvent(int id) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    mRemote.transact(Stub.TRANSACTION_unsubscribeLoggingUpdateEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }

        /**
         * Codes count upward from FIRST_CALL_TRANSACTION (1), so activatePlayer is 1 and
         * unsubscribeLoggingUpdateEvent is 72. Stub and Proxy both read these constants, so giving
         * two names one value, or changing a value on one side only, routes calls to the wrong
         * case.
         */
        static final int TRANSACTION_activatePlayer = android.os.IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_activateMap = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getPlayerTypes = android.os.IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_updatePlayerBWStatus = android.os.IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_register = android.os.IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_unregisterPlayer = android.os.IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_deactivatePlayerDone = android.os.IBinder.FIRST_CALL_TRANSACTION + 6;
        /**
         * requestService is code 8 (1 + 7).
         */
        static final int TRANSACTION_requestService = android.os.IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getPaStatus = android.os.IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getCapsenceLedState = android.os.IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_getWeightOnWheelsStatus = android.os.IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_getDecompressionStatus = android.os.IBinder.FIRST_CALL_TRANSACTION + 11;
        /**
         * The first register/unregister pair takes codes 13 and 14.
         */
        static final int TRANSACTION_registerFlightDataEventController = android.os.IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_unregisterFlightDataEventController = android.os.IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_registerPacInternalEvent = android.os.IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_registerSystemServiceController = android.os.IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_registerIfeSystemEvent = android.os.IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_unregisterIfeSystemEvent = android.os.IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_unregisterPacInternalEvent = android.os.IBinder.FIRST_CALL_TRANSACTION + 18;
        /**
         * subscribe and unsubscribe take codes 20 and 21.
         */
        static final int TRANSACTION_subscribe = android.os.IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_unsubscribe = android.os.IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_subscribeFlightDataEvent = android.os.IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_unsubscribeFlightDataEvent = android.os.IBinder.FIRST_CALL_TRANSACTION + 22;
        /**
         * The flight-map image pair takes codes 24 and 25.
         */
        static final int TRANSACTION_subscribeFlightMapImageEvent = android.os.IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_unsubscribeFlightMapImageEvent = android.os.IBinder.FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_registerServiceDiscoveryController = android.os.IBinder.FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_unregisterServiceDiscoveryController = android.os.IBinder.FIRST_CALL_TRANSACTION + 26;
        static final int TRANSACTION_subscribeServiceDiscoveryEvent = android.os.IBinder.FIRST_CALL_TRANSACTION + 27;
        static final int TRANSACTION_unsubscribeServiceDiscoveryEvent = android.os.IBinder.FIRST_CALL_TRANSACTION + 28;
        static final int TRANSACTION_registerComponentController = android.os.IBinder.FIRST_CALL_TRANSACTION + 29;
        static final int TRANSACTION_subscribeComponentActivationEvent = android.os.IBinder.FIRST_CALL_TRANSACTION + 30;
        static final int TRANSACTION_unsubscribeComponentActivationEvent = android.os.IBinder.FIRST_CALL_TRANSACTION + 31;
        static final int TRANSACTION_subscribeInventoryAdjstEvent = android.os.IBinder.FIRST_CALL_TRANSACTION + 32;
        static final int TRANSACTION_unsubscribeInventoryAdjstEvent = android.os.IBinder.FIRST_CALL_TRANSACTION + 33;
        static final int TRANSACTION_subscribeLiveTextNewsUpdateEvent = android.os.IBinder.FIRST_CALL_TRANSACTION + 34;
        static final int TRANSACTION_unsubscribeLiveTextNewsUpdateEvent = android.os.IBinder.FIRST_CALL_TRANSACTION + 35;
        static final int TRANSACTION_subscribeCatalogStatusUpdateEvent = android.os.IBinder.FIRST_CALL_TRANSACTION + 36;
        static final int TRANSACTION_unsubscribeCatalogStatusUpdateEvent = android.os.IBinder.FIRST_CALL_TRANSACTION + 37;
        static final int TRANSACTION_registerCrewOrderController = android.os.IBinder.FIRST_CALL_TRANSACTION + 38;
        static final int TRANSACTION_unregisterCrewOrderController = android.os.IBinder.FIRST_CALL_TRANSACTION + 39;
        /**
         * Code 41 belongs to an unsubscribe whose subscribe partner is code 52 further down. Codes
         * follow declaration order, not pairing.
         */
        static final int TRANSACTION_unsubscribeConnectingGateChangedEvent = android.os.IBinder.FIRST_CALL_TRANSACTION + 40;
        static final int TRANSACTION_registerExtvMetadataController = android.os.IBinder.FIRST_CALL_TRANSACTION + 41;
        static final int TRANSACTION_registerExConnectUpdateEvent = android.os.IBinder.FIRST_CALL_TRANSACTION + 42;
        static final int TRANSACTION_unregisterExConnectUpdateEvent = android.os.IBinder.FIRST_CALL_TRANSACTION + 43;
        static final int TRANSACTION_registerEPGController = android.os.IBinder.FIRST_CALL_TRANSACTION + 44;
        static final int TRANSACTION_unregisterEPGController = android.os.IBinder.FIRST_CALL_TRANSACTION + 45;
        /**
         * getReadingLight is code 47.
         */
        static final int TRANSACTION_getReadingLight = android.os.IBinder.FIRST_CALL_TRANSACTION + 46;
        static final int TRANSACTION_registerServiceLightController = android.os.IBinder.FIRST_CALL_TRANSACTION + 47;
        static final int TRANSACTION_unregisterServiceLightController = android.os.IBinder.FIRST_CALL_TRANSACTION + 48;
        static final int TRANSACTION_registerSeatPairingController = android.os.IBinder.FIRST_CALL_TRANSACTION + 49;
        static final int TRANSACTION_unregisterSeatPairingController = android.os.IBinder.FIRST_CALL_TRANSACTION + 50;
        /**
         * Code 52, the subscribe partner of code 41 above.
         */
        static final int TRANSACTION_subscribeConnectingGateChangedEvent = android.os.IBinder.FIRST_CALL_TRANSACTION + 51;
        static final int TRANSACTION_subscribeStationListingChangedEvent = android.os.IBinder.FIRST_CALL_TRANSACTION + 52;
        static final int TRANSACTION_subscribeCrewOrderChangedEvent = android.os.IBinder.FIRST_CALL_TRANSACTION + 53;
        static final int TRANSACTION_unsubscribeCrewOrderChangedEvent = android.os.IBinder.FIRST_CALL_TRANSACTION + 54;
        static final int TRANSACTION_unregisterExtvMetadataController = android.os.IBinder.FIRST_CALL_TRANSACTION + 55;
        /**
         * Code 57, whose register partner is code 60.
         */
        static final int TRANSACTION_unregisterCrewCatalogController = android.os.IBinder.FIRST_CALL_TRANSACTION + 56;
        static final int TRANSACTION_unregisterSettingsController = android.os.IBinder.FIRST_CALL_TRANSACTION + 57;
        static final int TRANSACTION_registerSettingsController = android.os.IBinder.FIRST_CALL_TRANSACTION + 58;
        static final int TRANSACTION_registerCrewCatalogController = android.os.IBinder.FIRST_CALL_TRANSACTION + 59;
        static final int TRANSACTION_unregisterSystemServiceController = android.os.IBinder.FIRST_CALL_TRANSACTION + 60;
        static final int TRANSACTION_subscribeSystemServiceEvent = android.os.IBinder.FIRST_CALL_TRANSACTION + 61;
        static final int TRANSACTION_unsubscribeSystemServiceEvent = android.os.IBinder.FIRST_CALL_TRANSACTION + 62;
        static final int TRANSACTION_unregisterComponentController = android.os.IBinder.FIRST_CALL_TRANSACTION + 63;
        static final int TRANSACTION_unregisterConnectingGateController = android.os.IBinder.FIRST_CALL_TRANSACTION + 64;
        /**
         * getAttendantCall is code 66.
         */
        static final int TRANSACTION_getAttendantCall = android.os.IBinder.FIRST_CALL_TRANSACTION + 65;
        static final int TRANSACTION_unsubscribeStationListingChangedEvent = android.os.IBinder.FIRST_CALL_TRANSACTION + 66;
        static final int TRANSACTION_registerConnectingGateController = android.os.IBinder.FIRST_CALL_TRANSACTION + 67;
        static final int TRANSACTION_subscribeSeatPairingEvent = android.os.IBinder.FIRST_CALL_TRANSACTION + 68;
        static final int TRANSACTION_unsubscribeSeatPairingEvent = android.os.IBinder.FIRST_CALL_TRANSACTION + 69;
        static final int TRANSACTION_subscribeLoggingUpdateEvent = android.os.IBinder.FIRST_CALL_TRANSACTION + 70;
        /**
         * Code 72 is the last assigned. A new method needs the next unused offset, and the same
         * number must be used on both ends.
         */
        static final int TRANSACTION_unsubscribeLoggingUpdateEvent = android.os.IBinder.FIRST_CALL_TRANSACTION + 71;
    }

    /**
     * Through a Proxy, each method below blocks the calling thread for a full round trip and
     * throws RemoteException when the transaction fails. On a local Stub, it is a direct call.
     */
    void activatePlayer(int id) throws android.os.RemoteException;

    void activateMap(int id) throws android.os.RemoteException;

    /**
     * Returns a raw List. Through a Proxy the list is rebuilt by readArrayList, so element classes
     * must be loadable by the Proxy class's loader.
     */
    List getPlayerTypes(int type, int id, boolean register) throws android.os.RemoteException;

    void updatePlayerBWStatus(int id) throws android.os.RemoteException;

    /**
     * Parameter order here differs from the wire order only in name. The Proxy writes the
     * callback, then id, then type, and the Stub reads them the same way.
     */
    void register(IMediaPlayerCallback mediaPlayerCallback, int id, int type) throws android.os.RemoteException;

    void unregisterPlayer(int id) throws android.os.RemoteException;

    void deactivatePlayerDone(int id) throws android.os.RemoteException;

    /**
     * May return null. The name is passed as given, null included.
     */
    IBinder requestService(String serviceName) throws android.os.RemoteException;

    /**
     * Returns the int written by the service unchanged.
     */
    int getPaStatus() throws android.os.RemoteException;

    /**
     * Through a Proxy, true means the service wrote a non-zero int.
     */
    boolean getCapsenceLedState() throws android.os.RemoteException;

    boolean getWeightOnWheelsStatus() throws android.os.RemoteException;

    boolean getDecompressionStatus() throws android.os.RemoteException;

    /**
     * The callback may be null; it then reaches the implementation as null.
     */
    void registerFlightDataEventController(int id, IFlightDataEventCallback callback) throws android.os.RemoteException;

    void unregisterFlightDataEventController(int id) throws android.os.RemoteException;

    void registerPacInternalEvent(int id, IPacInternalEventCallback callback) throws android.os.RemoteException;

    void registerSystemServiceController(int id, ISystemServiceEventCallback callback) throws android.os.RemoteException;

    void registerIfeSystemEvent(int id, IIfeServiceEventCallback ifeServiceEventCallback) throws android.os.RemoteException;

    void unregisterIfeSystemEvent(int id) throws android.os.RemoteException;

    void unregisterPacInternalEvent(int id) throws android.os.RemoteException;

    /**
     * eventIds must contain only values Parcel can write. Null is carried as null.
     */
    void subscribe(List eventIds, int id, ISystemEventCallback callback) throws android.os.RemoteException;

    /**
     * Takes the same arguments as subscribe, callback included.
     */
    void unsubscribe(List eventIds, int id, ISystemEventCallback callback) throws android.os.RemoteException;

    void subscribeFlightDataEvent(List eventIds, int id, IFlightDataEventCallback callback) throws android.os.RemoteException;

    void unsubscribeFlightDataEvent(List eventIds, int id, IFlightDataEventCallback callback) throws android.os.RemoteException;

    /**
     * The callback's binder is what the service later calls to deliver
     * IFlightMapImageEventCallback events.
     */
    void subscribeFlightMapImageEvent(int id, IFlightMapImageEventCallback callback) throws android.os.RemoteException;

    /**
     * Carries the callback again, unlike most unsubscribe calls here, which send only an id.
     */
    void unsubscribeFlightMapImageEvent(int id, IFlightMapImageEventCallback callback) throws android.os.RemoteException;

    void registerServiceDiscoveryController(int id, IServiceDiscoveryEventCallback callback) throws android.os.RemoteException;

    void unregisterServiceDiscoveryController(int id) throws android.os.RemoteException;

    /**
     * Carries no callback. The service-discovery callback is sent only by
     * registerServiceDiscoveryController.
     */
    void subscribeServiceDiscoveryEvent(int id) throws android.os.RemoteException;

    void unsubscribeServiceDiscoveryEvent(int id) throws android.os.RemoteException;

    void registerComponentController(int id, IComponentActivationCallback callback) throws android.os.RemoteException;

    void subscribeComponentActivationEvent(int id) throws android.os.RemoteException;

    void unsubscribeComponentActivationEvent(int id) throws android.os.RemoteException;

    void subscribeInventoryAdjstEvent(int id) throws android.os.RemoteException;

    void unsubscribeInventoryAdjstEvent(int id) throws android.os.RemoteException;

    /**
     * One of two subscribe calls here that take only an id and a callback; the other is
     * subscribeCatalogStatusUpdateEvent.
     */
    void subscribeLiveTextNewsUpdateEvent(int id, ILiveTextNewsUpdateCallback callback) throws android.os.RemoteException;

    void unsubscribeLiveTextNewsUpdateEvent(int id) throws android.os.RemoteException;

    void subscribeCatalogStatusUpdateEvent(int id, ICatalogStatusUpdateCallback callback) throws android.os.RemoteException;

    void unsubscribeCatalogStatusUpdateEvent(int id) throws android.os.RemoteException;

    void registerCrewOrderController(int id, IOrderStatusChangedCallback callback) throws android.os.RemoteException;

    void unregisterCrewOrderController(int id) throws android.os.RemoteException;

    void unsubscribeConnectingGateChangedEvent(int id) throws android.os.RemoteException;

    void registerExtvMetadataController(int id, IStationListingChangedCallback callback) throws android.os.RemoteException;

    void registerExConnectUpdateEvent(int id, IExConnectEventCallback callback) throws android.os.RemoteException;

    void unregisterExConnectUpdateEvent(int id) throws android.os.RemoteException;

    void registerEPGController(int id, IEPGEventCallback callback) throws android.os.RemoteException;

    void unregisterEPGController(int id) throws android.os.RemoteException;

    /**
     * Through a Proxy, a null result from the service comes back as null rather than as an empty
     * list.
     */
    List getReadingLight() throws android.os.RemoteException;

    void registerServiceLightController(int id, IPesEventCallback callback) throws android.os.RemoteException;

    void unregisterServiceLightController(int id) throws android.os.RemoteException;

    void registerSeatPairingController(int id, ISeatEventCallback callback) throws android.os.RemoteException;

    void unregisterSeatPairingController(int id) throws android.os.RemoteException;

    void subscribeConnectingGateChangedEvent(int id) throws android.os.RemoteException;

    void subscribeStationListingChangedEvent(int id) throws android.os.RemoteException;

    void subscribeCrewOrderChangedEvent(int id) throws android.os.RemoteException;

    void unsubscribeCrewOrderChangedEvent(int id) throws android.os.RemoteException;

    void unregisterExtvMetadataController(int id) throws android.os.RemoteException;

    void unregisterCrewCatalogController(int id) throws android.os.RemoteException;

    void unregisterSettingsController(int id) throws android.os.RemoteException;

    void registerSettingsController(int id, ISettingsEventCallback callback) throws android.os.RemoteException;

    void registerCrewCatalogController(int id, IInventoryAdjstEventCallback callback) throws android.os.RemoteException;

    void unregisterSystemServiceController(int id) throws android.os.RemoteException;

    void subscribeSystemServiceEvent(int id) throws android.os.RemoteException;

    void unsubscribeSystemServiceEvent(int id) throws android.os.RemoteException;

    void unregisterComponentController(int id) throws android.os.RemoteException;

    void unregisterConnectingGateController(int id) throws android.os.RemoteException;

    /**
     * Returns the int written by the service unchanged.
     */
    int getAttendantCall() throws android.os.RemoteException;

    void unsubscribeStationListingChangedEvent(int id) throws android.os.RemoteException;

    void registerConnectingGateController(int id, IConnectingGateInfoChangedCallback callback) throws android.os.RemoteException;

    /**
     * seatIds is written with writeList, so null is allowed and arrives as null.
     */
    void subscribeSeatPairingEvent(List seatIds, int id) throws android.os.RemoteException;

    void unsubscribeSeatPairingEvent(List seatIds, int id) throws android.os.RemoteException;

    void subscribeLoggingUpdateEvent(int id) throws android.os.RemoteException;

    /**
     * The last method, matching code 72.
     */
    void unsubscribeLoggingUpdateEvent(int id) throws android.os.RemoteException;

}
