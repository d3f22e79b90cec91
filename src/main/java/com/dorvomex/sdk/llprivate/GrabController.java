/*
 * Runs an optional integration with an external ordering framework that it reaches only through
 * classes loaded by name and java.lang.reflect.Proxy callbacks. Construction starts a chain: a
 * network check, then a venue-setting and framework-presence check, then the static initialize
 * call. Its completion callback sets grabInitialized and calls getGrabActiveAirports. If the venue
 * id is listed there, getGrabActiveStoresByAirport follows, and its callback flags matching POIs
 * and gives them map badges. Every framework call reuses grab_class from the presence check.
 * Failures go through handleGrabControllerFailure, which logs them and dispatches the same
 * init-finish action that a successful run ends with.
 */
package com.dorvomex.sdk.llprivate;

import android.content.Context;

import com.dorvomex.sdk.llpublic.LLConfiguration;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GrabController {

    private final LLViewModel llViewModel;
    private final String grabCustomerCode;
    /**
     * Set to true only inside the initialize-complete callback. The airport and store lookups,
     * showGrab and showGrabForPOI refuse to run until then.
     */
    private boolean grabInitialized = false;
    /**
     * Becomes true once a listed airport ident matches the venue id. Only the null-response path
     * sets it back to false.
     */
    private boolean grabSaysGrabIsActiveForVenue = false;
    /**
     * Written only by checkGrabEnabledAndGrabFrameworkAndCustomerCodeFound and otherwise false by
     * default. initializeGrabAndShowMainGrabButtonAndIconsOnMap and getGrabStyles throw if it is
     * false.
     */
    private boolean grabEnabledAndFrameworkAvailableAndCustomerCodeFound;
    /**
     * Entry class found by Class.forName. Every framework method is looked up on it and invoked as
     * a static method with a null receiver. It stays null when the class cannot be loaded.
     */
    private Class grab_class;

    /**
     * Thrown when a step that needs the completed initialize callback runs before grabInitialized
     * is set.
     */
    public class GrabNotInitializedException extends Throwable {
        public GrabNotInitializedException(String message) {
            super(message);
        }
    }

    public class GrabFrameworkUnavailableException extends Throwable {
        public GrabFrameworkUnavailableException(String message) {
            super(message);
        }
    }

    /**
     * Thrown when a callback argument or a JSON element has a type other than the one the parsing
     * code casts to.
     */
    public class GrabFrameworkUnexpectedReturnTypeException extends Throwable {
        public GrabFrameworkUnexpectedReturnTypeException(String message) {
            super(message);
        }
    }

    /**
     * Thrown by getGrabStyles when the configured style object's class is not exactly the
     * framework style class.
     */
    public class GrabFrameworkInvalidUseException extends Throwable {
        public GrabFrameworkInvalidUseException(String message) {
            super(message);
        }
    }

    public GrabController(LLViewModel llViewModel) {
        this.llViewModel = llViewModel;
        // Read once at construction, so later calls use this copy rather than the current
        // configuration.
        grabCustomerCode = LLConfiguration.Companion.getSingleton().getGrabCustomerId();
        // llViewModel is assigned first because the failure and finish paths taken during this
        // call dispatch through it.
        initGrabFramework();
    }

    public void close() {
    }

    /**
     * Same signature as InvocationHandler.invoke. instantiateGrabCallback calls it only for the
     * one named callback method and swallows whatever it throws.
     */
    public interface DorvoMexCallbackDelegateForGrab {
        Object invoke(
                Object proxy,
                Method method,
                Object[] args
        ) throws Throwable;
    }

    /**
     * Wraps the message in an IllegalStateException only for logging, then dispatches the finish
     * action, so a failed step still produces it.
     */
    private void handleGrabControllerFailure(String exceptionName) {
        LLUtilKt.llLogWarning(new IllegalStateException(exceptionName));
        llViewModel.dispatchActionInitGrabFoodOrderingFinish();
    }

    /**
     * Builds a Proxy for the single interface named by grabCallbackClassName, which must be
     * loadable (nested interfaces use the $ form), or ClassNotFoundException is thrown.
     * checkInitialized is false only for the initialize listener, because grabInitialized is set
     * inside that listener's own callback.
     */
    private Object instantiateGrabCallback(boolean checkInitialized, String grabCallbackClassName, String grabCallbackMethodName, DorvoMexCallbackDelegateForGrab grabCallbackDelegate) throws GrabNotInitializedException, ClassNotFoundException {
        if (checkInitialized) {
            if (!grabInitialized) {
                throw new GrabNotInitializedException("grabInitialized false in instantiateGrabCallback()");
            }
        }
        Class[] interfaces = new Class[1];
        interfaces[0] = Class.forName(grabCallbackClassName);
        // The interface must be visible to this class's loader, or newProxyInstance throws
        // IllegalArgumentException.
        return Proxy.newProxyInstance(GrabController.class.getClassLoader(), interfaces,
            new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    // Matching is by name only, so every overload with this name reaches the
                    // delegate.
                    if (method.getName().equals(grabCallbackMethodName)) {
                        try {
                            // The delegate's return value is ignored, and this branch falls
                            // through to the final null return.
                            grabCallbackDelegate.invoke(proxy, method, args);
                        } catch (Throwable e) {
                            // The delegate has already reported the failure, so it is not passed
                            // on to whatever called the proxy.
                            return null;
                        }
                    } else {
                        // Any other method of the proxied interface gets a harmless default return value
                        if (String.class == method.getReturnType()) {
                            // This is a String and this reflection call encountered a return type of String
                            return "";
                        } else if (Integer.class == method.getReturnType()) {
                            // This is an Integer and this reflection call encountered a return type of Integer
                            return new Integer(0);
                        } else if (int.class == method.getReturnType()) {
                            // This is an int and this reflection call encountered a return type of int
                            return 0;
                        } else if (Boolean.class == method.getReturnType()) {
                            // this is a Boolean and this reflection call encountered a return type of Boolean
                            return Boolean.FALSE;
                        } else if (boolean.class == method.getReturnType()) {
                            // this is a boolean and this reflection call encountered a return type of boolean
                            return Boolean.FALSE;
                        }

                        // Reached for void methods and for reference return types other than
                        // String, Integer and Boolean. Proxy also routes Object's toString,
                        // hashCode and equals here, so they yield an empty string, 0 and false.
                        return null;
                    }

                    return null;
                }
            }
        );
    }

    /**
     * The network check comes first. Without a connection, the venue and framework checks are
     * skipped and the failure path reports it.
     */
    private void initGrabFramework() {
        if (LLUtilKt.isNetworkAvailable(LLConfiguration.Companion.getSingleton().requireApplicationContext())) {
            // Must run before the flag is read below, since this call is its only writer.
            checkGrabEnabledAndGrabFrameworkAndCustomerCodeFound();
            if (grabEnabledAndFrameworkAvailableAndCustomerCodeFound) {
                try {
                    // Reflective exceptions, including an InvocationTargetException that wraps an
                    // error thrown inside initialize, end in handleGrabControllerFailure.
                    initializeGrabAndShowMainGrabButtonAndIconsOnMap();
                } catch (Throwable e) {
                    handleGrabControllerFailure("initializeGrabAndShowMainGrabButtonAndIconsOnMap failed because [" + e + "]");
                }
            } else {
                // A disabled or unavailable framework is not an error here. It only dispatches the
                // finish action and logs no warning.
                llViewModel.dispatchActionInitGrabFoodOrderingFinish();
            }
        } else {
            handleGrabControllerFailure("Grab food ordering not available because you are not connected to the Internet");
        }
    }

    /**
     * Computes the availability flag through three gates: the venue's enableGrab, presence of the
     * framework class, and a customer code that LLUtilKt.nullOrBlank rejects neither as null nor
     * as blank. Loading the class also stores grab_class for all later reflective calls.
     */
    private void checkGrabEnabledAndGrabFrameworkAndCustomerCodeFound() {
        // Check if the venue data has Grab enabled
        boolean enableGrab = getLLState().getVenue().getEnableGrab();
        new StringBuilder().append("Grab DorvoMex venue data setting for enableGrab: ").append(enableGrab);
        if (enableGrab) {
            // Check for existence of the Grab Framework
            try {
                // ClassNotFoundException here is the expected signal that the framework is not on
                // the classpath.
                grab_class = Class.forName("com.cursus.sky.grabsdk.Grab");
                // If we didn't get an exception then we have determined that the framework is available
                new StringBuilder().append("Grab Framework available: ").append("true");
                // The last step is to verify the configuration value for grabCustomerCode is not blank
                grabEnabledAndFrameworkAvailableAndCustomerCodeFound = !LLUtilKt.nullOrBlank(grabCustomerCode);
            } catch (ClassNotFoundException e) {
                new StringBuilder().append("Grab Framework available: ").append("false");
                grabEnabledAndFrameworkAvailableAndCustomerCodeFound = false;
            }
        } else {
            grabEnabledAndFrameworkAvailableAndCustomerCodeFound = false;
        }
    }

    private void initializeGrabAndShowMainGrabButtonAndIconsOnMap() throws GrabFrameworkUnavailableException, GrabNotInitializedException, ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException, InstantiationException, GrabFrameworkInvalidUseException {
        if (!grabEnabledAndFrameworkAvailableAndCustomerCodeFound) {
            throw new GrabFrameworkUnavailableException("Do not attempt to initialize the Grab Framework because it is not available");
        }
        // Resolved before the method lookup because its runtime class is part of the initialize
        // signature.
        Object grabStyles = getGrabStyles();
        // A failure in the listener is reported and rethrown, and the proxy handler then drops it,
        // so the framework's caller gets null.
        Object grabCallback = instantiateGrabCallback(false, "com.cursus.sky.grabsdk.Grab$OnInitalizeCompleteListener", "onInitalizeComplete", new DorvoMexCallbackDelegateForGrab() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                try {
                    invoke_Grab_initialize_Callback();
                } catch (Throwable e) {
                    handleGrabControllerFailure("Reflection failed for [" + "com.cursus.sky.grabsdk.Grab$OnInitalizeCompleteListener" + "] [" + "onInitalizeComplete" + "] because [" + e + "]");
                    throw e;
                }
                return null;
            }
        });
        // getMethod matches parameter types exactly. That is why this uses String from the
        // customer code, the exact style class that getGrabStyles enforces, and the interface read
        // back with getInterfaces()[0], since the generated proxy class itself would not match.
        Method grab_initializeMethod = grab_class.getMethod("initialize", new Class[]{Context.class, grabCustomerCode.getClass(), grabStyles.getClass(), grabCallback.getClass().getInterfaces()[0]});
        // The receiver is null because initialize is static. An exception thrown inside it arrives
        // as InvocationTargetException.
        grab_initializeMethod.invoke(null, LLConfiguration.Companion.getSingleton().requireApplicationContext(), grabCustomerCode, grabStyles, grabCallback);
    }

    /**
     * The flag must be set first, or the next call's own check throws GrabNotInitializedException.
     */
    private void invoke_Grab_initialize_Callback() throws Throwable {
        grabInitialized = true;
        showGrabButtonIfEnabledForVenue();
    }

    private String getVenueID() {
        return getLLState().getVenue().getId();
    }

    /**
     * Asks the framework for its active airports. The answer arrives as the argument of execute on
     * a Procedure proxy and is handled by invoke_Grab_getGrabActiveAirports_Callback.
     */
    private void showGrabButtonIfEnabledForVenue() throws GrabNotInitializedException, InvocationTargetException, IllegalAccessException, NoSuchMethodException, ClassNotFoundException {
        if (!grabInitialized) {
            throw new GrabNotInitializedException("grabInitialized false in showGrabButtonIfEnabledForVenue()");
        }
        Object grabCallback = instantiateGrabCallback(true, "com.cursus.sky.grabsdk.Procedure", "execute", new DorvoMexCallbackDelegateForGrab() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                new StringBuilder().append("Proxy invoke called for method=[").append(method.getName())
                        .append("] while waiting for grabCallbackMethodName=[").append("execute").append("]");
                if (method.getName().equals("execute")) {
                    try {
                        invoke_Grab_getGrabActiveAirports_Callback(args);
                    } catch (Throwable e) {
                        handleGrabControllerFailure("Reflection failed for [" + "com.cursus.sky.grabsdk.Procedure" + "] [" + "execute" + "] because [" + e + "]");
                        throw e;
                    }
                } else {
                    if (String.class == method.getReturnType()) {
                        // This is a String and this reflection call encountered a return type of String
                        return "";
                    } else if (Integer.class == method.getReturnType()) {
                        // This is an Integer and this reflection call encountered a return type of Integer
                        return new Integer(0);
                    } else if (int.class == method.getReturnType()) {
                        // This is an int and this reflection call encountered a return type of int
                        return 0;
                    } else if (Boolean.class == method.getReturnType()) {
                        // this is a Boolean and this reflection call encountered a return type of Boolean
                        return Boolean.FALSE;
                    } else if (boolean.class == method.getReturnType()) {
                        // this is a boolean and this reflection call encountered a return type of boolean
                        return Boolean.FALSE;
                    }

                    return null;
                }

                return null;
            }
        });
        // Single-parameter lookup, typed with the Procedure interface taken back from the proxy.
        Method grab_getGrabActiveAirportsMethod = grab_class.getMethod("getGrabActiveAirports", new Class[]{grabCallback.getClass().getInterfaces()[0]});
        grab_getGrabActiveAirportsMethod.invoke(null, grabCallback);
    }

    /**
     * Decides from args[0] whether the venue is active. Null means no airports are active and is
     * reported as a failure, a JSONObject is searched, and any other type throws. Example:
     * airportIdents ["abc", "XYZ"] with venue id "xyz" matches at index 1 through
     * equalsIgnoreCase, and the loop stops there.
     */
    private void invoke_Grab_getGrabActiveAirports_Callback(Object[] args) throws Throwable {
        // callback for getGrabActiveAirports
        Object getGrabActiveAirports_JSONObject = args[0];
        if (getGrabActiveAirports_JSONObject == null) {
            grabSaysGrabIsActiveForVenue = false;
            String errorMessage = "Grab reported that there are no airports active for Grab Customer Code [" + grabCustomerCode + "].  The Grab Customer Code may be invalid.  Please contact Grab Developer Support (devsupport@getgrab.com).";
            handleGrabControllerFailure(errorMessage);
            return;
        } else if (getGrabActiveAirports_JSONObject instanceof JSONObject) {
            // getJSONArray throws JSONException if the key is missing or is not an array, and the
            // execute delegate turns that into a failure report.
            JSONArray airportIdents = ((JSONObject) getGrabActiveAirports_JSONObject).getJSONArray("airportIdents");
            for (int i = 0; i < airportIdents.length() && !grabSaysGrabIsActiveForVenue; i++) {
                // Elements after the first match are never type-checked, because the loop
                // condition ends once the flag is true.
                if (!(airportIdents.get(i) instanceof String)) {
                    throw new GrabFrameworkUnexpectedReturnTypeException("Expected a String in the JSONObject from Grab.getGrabActiveAirports() but got [" + getClassNameOrNull(airportIdents.get(i)) + "]");
                }
                if (((String) airportIdents.get(i)).equalsIgnoreCase(getVenueID())) {
                    grabSaysGrabIsActiveForVenue = true;
                }
            }
        } else {
            throw new GrabFrameworkUnexpectedReturnTypeException("Expected JSONObject from Grab.getGrabActiveAirports() but got [" + getClassNameOrNull(getGrabActiveAirports_JSONObject) + "]");
        }
        new StringBuilder().append("Grab active for venue=[").append(getVenueID()).append("]: [").append(grabSaysGrabIsActiveForVenue).append("]");
        // Runs for both outcomes, so an existing Grab custom action is removed when the venue is
        // not active.
        initGrabOrderFoodCustomAction(grabSaysGrabIsActiveForVenue);
        if (grabSaysGrabIsActiveForVenue) {
            // This path already has grabInitialized set, so the store lookup's own check passes.
            getGrabActiveStoresByAirportAndShowGrabMarkers();
        }
        llViewModel.dispatchActionInitGrabFoodOrderingFinish();
    }

    /**
     * Adds a Grab custom action at the front when the venue is active and none exists, or removes
     * the first one found when it is not. Active with none gives the created action followed by
     * all existing ones. Inactive with one gives a copy without that index. Other cases leave the
     * state untouched.
     */
    private void initGrabOrderFoodCustomAction(boolean grabActiveForVenue) {
        List<CustomAction> customActions = getLLState().getCustomActions();
        int grabCustomActionIndex = -1;
        // Find the index of an existing Grab custom action, if any
        for (int i = 0; -1 == grabCustomActionIndex && i < customActions.size(); i++) {
            CustomAction customAction = customActions.get(i);
            if (CustomActionBehavior.Grab == customAction.getBehavior()) {
                grabCustomActionIndex = i;
            }
        }

        List<CustomAction> newCustomActions = new ArrayList<CustomAction>();
        if (grabActiveForVenue && -1 == grabCustomActionIndex) {
            // If there is no Grab custom action entry then add it
            newCustomActions.add(DataTransformationLogicKt.createGrabFoodOrderingCustomAction());
            newCustomActions.addAll(customActions);
        } else if (!grabActiveForVenue && -1 != grabCustomActionIndex) {
            // If there is a Grab custom action entry and there should not be one then remove it
            newCustomActions.addAll(customActions);
            // grabCustomActionIndex is an int, so this calls List.remove(int) and removes by
            // position, not by object.
            newCustomActions.remove(grabCustomActionIndex);
        }
        // Nothing is dispatched when no change was needed.
        if (!newCustomActions.isEmpty() || (!grabActiveForVenue && -1 != grabCustomActionIndex)) {
            // The second clause covers removal. If the Grab action was the only entry, the new
            // list is empty but must still be dispatched to clear it.
            llViewModel.dispatchAction(new LLAction.SetCustomActionsStart(newCustomActions));
        }
    }

    /**
     * Calls getGrabActiveStoresByAirport(venue id, true, Procedure proxy). The execute callback
     * goes to invoke_Grab_getGrabActiveStoresByAirport_Callback, and its failures are reported and
     * then swallowed by the proxy, as with the airport lookup.
     */
    private void getGrabActiveStoresByAirportAndShowGrabMarkers() throws GrabNotInitializedException, ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        if (!grabInitialized) {
            throw new GrabNotInitializedException("grabInitialized false in getGrabActiveStoresByAirportAndShowGrabMarkers()");
        }
        Object grabCallback = instantiateGrabCallback(true, "com.cursus.sky.grabsdk.Procedure", "execute", new DorvoMexCallbackDelegateForGrab() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getName().equals("execute")) {
                    try {
                        invoke_Grab_getGrabActiveStoresByAirport_Callback(args);
                    } catch (Throwable e) {
                        handleGrabControllerFailure("Reflection failed for [" + "com.cursus.sky.grabsdk.Procedure" + "] [" + "execute" + "] because [" + e + "]");
                        throw e;
                    }
                } else {
                    if (String.class == method.getReturnType()) {
                        // This is a String and this reflection call encountered a return type of String
                        return "";
                    } else if (Integer.class == method.getReturnType()) {
                        // This is an Integer and this reflection call encountered a return type of Integer
                        return new Integer(0);
                    } else if (int.class == method.getReturnType()) {
                        // This is an int and this reflection call encountered a return type of int
                        return 0;
                    } else if (Boolean.class == method.getReturnType()) {
                        // this is a Boolean and this reflection call encountered a return type of Boolean
                        return Boolean.FALSE;
                    } else if (boolean.class == method.getReturnType()) {
                        // this is a boolean and this reflection call encountered a return type of boolean
                        return Boolean.FALSE;
                    }
                    return null;
                }
                return null;
            }
        });
        // The primitive boolean.class is required because getMethod does not match Boolean.class
        // to a boolean parameter. invoke boxes the true argument itself.
        Method grab_getGrabActiveStoresByAirportMethod = grab_class.getMethod("getGrabActiveStoresByAirport", new Class[]{String.class, boolean.class, grabCallback.getClass().getInterfaces()[0]});
        grab_getGrabActiveStoresByAirportMethod.invoke(null, getVenueID(), true, grabCallback);
    }

    /**
     * Reads args[0] along grabAirportMap[0].grabTerminalMap[*].grabWaypointMap[*].llPoiIDInt,
     * using only the first airport entry. Each POI in the state gets setGrabEnabled true or false
     * depending on whether its id is in that set. For example, a POI with id "42" is enabled only
     * when some waypoint lists "42".
     */
    private void invoke_Grab_getGrabActiveStoresByAirport_Callback(Object[] args) throws Throwable {
        // Collect the POI ids reported by Grab into a set, then mark each of our POIs by membership in that set
        List<POI> pois = getLLState().getPois();
        // The copy holds the same POI objects, so the setGrabEnabled calls below also change the
        // POIs held by the current state.
        List<POI> newlyEnrichedPois = new ArrayList<POI>(pois);
        HashSet<String> grabPoiIDInts = new HashSet<String>();
        List<POI> grabPOIs = new ArrayList<POI>();

        Object getGrabActiveStoresByAirport_JSONObject = args[0];
        if (getGrabActiveStoresByAirport_JSONObject instanceof JSONObject) {
            // Missing keys or an empty grabAirportMap make org.json throw JSONException, which the
            // execute delegate reports.
            JSONArray grabAirportStores = ((JSONObject) getGrabActiveStoresByAirport_JSONObject).getJSONArray("grabAirportMap").getJSONObject(0).getJSONArray("grabTerminalMap");
            for (int i = 0; i < grabAirportStores.length(); i++) {
                JSONArray waypointArray = grabAirportStores.getJSONObject(i).getJSONArray("grabWaypointMap");
                for (int j = 0; j < waypointArray.length(); j++) {
                    String llPoiIDInt = waypointArray.getJSONObject(j).getString("llPoiIDInt");
                    grabPoiIDInts.add(llPoiIDInt);
                }
            }

            // Now run through all pois and if any are in the grabPoiIDInts set then set the Grab individual
            // POI flag on and tell LLViewModel to set it via setPOIs
            for (POI poi : newlyEnrichedPois) {
                // Ids are compared as exact, case-sensitive strings, unlike the case-insensitive
                // airport match.
                if (grabPoiIDInts.contains(poi.getId())) {
                    grabPOIs.add(poi);
                    poi.setGrabEnabled(true);
                } else {
                    poi.setGrabEnabled(false);
                }
            }
            llViewModel.dispatchAction(new LLAction.SetPOIs(newlyEnrichedPois));
            setAndShowGrabMarkers(grabPOIs);
        } else {
            throw new GrabFrameworkUnexpectedReturnTypeException("Expected JSONObject from Grab.getGrabActiveStoresByAirport() but got [" + getClassNameOrNull(getGrabActiveStoresByAirport_JSONObject) + "]");
        }
    }

    /**
     * Overrides each POI's map badge with pin.grabordering, then dispatches one show action for
     * the whole batch. An empty list still dispatches it.
     */
    private void setAndShowGrabMarkers(List<POI> grabPOIs) {
        for (POI grabPoi : grabPOIs) {
            BusinessLogicKt.overrideMapBadgeInternal(llViewModel, grabPoi.getId(), "pin.grabordering");
        }
        llViewModel.dispatchActionShowCustomBadgesStart();
    }

    /**
     * The configured style object's class must equal the framework style class exactly, not a
     * subclass, because initialize is looked up with this object's runtime class.
     */
    private Object getGrabStyles() throws GrabFrameworkUnavailableException, GrabFrameworkInvalidUseException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        // Use the GrabStyles instance from LLConfiguration if one was set, otherwise create a default one
        if (!grabEnabledAndFrameworkAvailableAndCustomerCodeFound) {
            throw new GrabFrameworkUnavailableException("Do not attempt to instantiate a GrabStyles object because the Grab Framework is not available");
        }
        Class grabStylesClass = Class.forName("com.cursus.sky.grabsdk.GrabStyles");
        Object grabStylesObject = LLConfiguration.Companion.getSingleton().getGrabStyles();
        if (grabStylesObject == null) {
            // newInstance needs an accessible no-argument constructor. Otherwise
            // IllegalAccessException or InstantiationException propagates to initGrabFramework's
            // failure handler.
            grabStylesObject = grabStylesClass.newInstance();
        } else {
            if (!grabStylesObject.getClass().equals(grabStylesClass)) {
                throw new GrabFrameworkInvalidUseException("GrabStyles from Configuration.shared is an invalid type: [" + grabStylesObject.getClass() + "] expected [" + grabStylesClass + "]");
            }
        }
        return grabStylesObject;
    }

    /**
     * Opens venue-wide shopping through the static startGrabShopping(venue id). Unlike
     * showGrabForPOI, it throws to its caller instead of reporting the failure.
     */
    public void showGrab() throws GrabNotInitializedException, ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        if (!grabInitialized) {
            throw new GrabNotInitializedException("grabInitialized false in instantiateGrab_getGrabActiveAirports_Callback()");
        }
        final String venueID = getVenueID();
        Method grab_startGrabShopping = grab_class.getMethod("startGrabShopping", String.class);
        grab_startGrabShopping.invoke(null, venueID);
    }

    /**
     * Reports instead of throwing. An uninitialized framework, a POI not flagged by the store
     * lookup, and any reflective exception each end in handleGrabControllerFailure.
     */
    public void showGrabForPOI(POI poi) {
        if (!grabInitialized || !poi.isGrabEnabled()) {
            handleGrabControllerFailure("The Grab Mobile Ordering preconditions were not met");
            return;
        }
        try {
            final String venueID = getVenueID();
            Method grabStartStoreShoppingWithDorvoMexPOIMethod = grab_class.getMethod("startStoreShoppingWithDorvoMexPOI", String.class, String.class);
            grabStartStoreShoppingWithDorvoMexPOIMethod.invoke(null, venueID, poi.getId());
        } catch (Throwable e) {
            handleGrabControllerFailure("showGrabForPOI failed because [" + e + "]");
        }
    }

    private LLState getLLState() {
        return llViewModel.llState.getValue();
    }

    /**
     * Used in type-mismatch messages so that a null value prints as "null" instead of throwing.
     */
    private String getClassNameOrNull(Object object) {
        return object != null ? object.getClass().toString() : "null";
    }
}
