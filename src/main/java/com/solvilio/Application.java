/*
 * Starts the app process: it registers on the event bus, posts the start-up event, pre-warms a
 * Flutter engine and wires the method channels through which Dart reaches native flight tracking,
 * recent booking searches, trips, analytics, error reporting, profile sign-in and a few device
 * actions. The channel handlers are all set before the Dart entrypoint runs, and the engine is
 * cached so screens can reuse it. onCreate then starts the feedback and Adobe SDKs, the API guard
 * and the analytics sync, and probes Widevine, asking for provisioning when no DRM session opens.
 * The @Subscribe methods turn navigation events into activity starts and show toasts and dialogs
 * on the main thread. As the API guard's callback, it checks server certificate chains against the
 * platform trust store.
 */
package com.solvilio;

import android.content.Context;
import android.content.Intent;
import android.media.MediaDrm;
import android.net.Uri;
import android.net.http.X509TrustManagerExtensions;
import android.view.ViewConfiguration;
import android.widget.Toast;

import androidx.multidex.MultiDexApplication;

import com.adobe.marketing.mobile.Analytics;
import com.adobe.marketing.mobile.CampaignCore;
import com.adobe.marketing.mobile.Core;
import com.adobe.marketing.mobile.Identity;
import com.adobe.marketing.mobile.IdentityCore;
import com.adobe.marketing.mobile.InvalidInitException;
import com.adobe.marketing.mobile.LifecycleCore;
import com.adobe.marketing.mobile.LifecycleModuleDetails;
import com.adobe.marketing.mobile.Log;
import com.adobe.marketing.mobile.LoggingMode;
import com.adobe.marketing.mobile.MobileCore;
import com.adobe.marketing.mobile.SignalCore;
import com.adobe.marketing.mobile.SignalModuleDetails;
import com.adobe.marketing.mobile.Target;
import com.adobe.marketing.mobile.UserProfileCore;
import com.talradex.APIGuard;
import com.dorvomex.sdk.llprivate.analyticsevents.AnalyticsEventSynchronizer;
import com.dorvomex.sdk.llprivate.analyticsevents.AnalyticsServerType;
import com.medallia.digital.mobilesdk.MedalliaDigital;
import com.microsoft.appcenter.crashes.Crashes;
import com.solvilio.analytics.Action;
import com.solvilio.analytics.AnalyticsSite;
import com.solvilio.analytics.CustomLink;
import com.solvilio.api.ApiBuilder;
import com.solvilio.data.FailureResult;
import com.solvilio.data.config.ConfigurationManager;
import com.solvilio.event.CheckOfflineEvent;
import com.solvilio.event.NavigateToEntertainmentEvent;
import com.solvilio.event.NavigateToMediaDetailEvent;
import com.solvilio.event.navigation.NavigateToEntertainmentSearchEvent;
import com.solvilio.event.navigation.NavigateToIfeLauncherEvent;
import com.solvilio.views.RootActivity;
import com.solvilio.event.NavigateToBookingWithTripEvent;
import com.solvilio.event.navigation.LaunchBrowserEvent;
import com.solvilio.event.navigation.NavigateToCheckinEvent;
import com.solvilio.event.navigation.NavigateToInitialLaunchEvent;
import com.solvilio.event.navigation.NavigateToTripListEvent;
import com.solvilio.legacy.NavGraphDirections;
import app.core.ui.booking.OpenUrlEvent;
import android.os.Bundle;
import com.solvilio.event.navigation.NavigateToProfileEvent;
import com.solvilio.event.navigation.NavigateToSettingsEvent;
import com.solvilio.views.activities.CurrencyPickerActivity;
import app.core.ui.events.CountryAndCurrencyEvent;
import core.app.helpers.BrowserLauncher;
import com.solvilio.views.activities.EntertainmentActivity;
import com.solvilio.views.activities.EntertainmentSearchActivity;
import com.solvilio.views.activities.MediaDetailActivity;
import com.solvilio.event.navigation.NavigateToBookingCalendarEvent;
import com.solvilio.views.activities.BookingCalendarActivity;
import com.solvilio.event.navigation.NavigateToWebBookingEvent;
import com.solvilio.views.activities.BookingWebActivity;
import com.solvilio.event.ConnectionFailureToastEvent;
import com.solvilio.event.ShapeVLAUnavailableEvent;
import com.solvilio.event.StartInitializationEvent;
import com.solvilio.event.notifications.FlightStatusTopicEvent;
import com.solvilio.event.trips.ProfileTripsRefreshedEvent;
import com.solvilio.event.trips.TripAddedEvent;
import com.solvilio.exceptions.UnauthorizedException;
import com.solvilio.model.Flight;
import com.solvilio.model.SavedFlight;
import com.solvilio.model.profile.ErrorAccountDetails;
import com.solvilio.model.profile.ErrorPaymentCardList;
import com.solvilio.model.profile.ErrorRewardsAccount;
import com.solvilio.model.profile.ErrorTravelBank;
import com.solvilio.model.profile.ErrorTravelDocuments;
import com.solvilio.model.profile.Profile;
import com.solvilio.model.profile.ProfileSummaryFlutter;
import com.solvilio.model.profile.RewardsAccountDetails;
import com.solvilio.model.trip.Trip;
import com.solvilio.notifications.TopicSubscribeType;
import com.solvilio.service.BookingService;
import com.solvilio.views.nbook.BookingTrip;

import app.common.AdobeStartCallback;
import app.common.MedalliaInitCallback;
import app.common.PendingTasks;
import app.core.analytics.AnalyticsTracker;
import app.common.core.TrackedFlights;
import app.core.platform.network.NetworkMonitor;
import app.common.services.ApiSession;
import app.common.services.CountryManager;
import app.common.services.ErrorProfileSection;
import app.common.services.ProfileSummaryZipper;
import app.common.services.ProvisionCallback;
import app.common.services.RewardsDetailsFallback;
import app.common.services.SessionManager;
import app.common.services.StartupService;
import app.main.services.TripsService;
import app.common.services.WidevineDrm;
import app.common.ui.maps.MapsTracker;
import app.common.ui.messages.ErrorDialogs;
import com.solvilio.util.DateUtils;
import app.core.util.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterMain;
import io.reactivex.Observable;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import kotlin.Pair;

import com.microsoft.appcenter.crashes.ingestion.models.ErrorAttachmentLog;
import com.solvilio.data.EventBusWrapper;
import com.solvilio.data.json.Json;
import com.dorvomex.sdk.llpublic.LLConfiguration;

import okhttp3.Call;
import org.greenrobot.eventbus.Subscribe;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Serves as the API guard's callback through log and checkCertificates, and gives WorkManager its
 * configuration.
 */
public class Application extends MultiDexApplication implements APIGuard.Callback, androidx.work.Configuration.Provider {
    public static boolean initialized = false;
    /**
     * One shared guard for the process, created when the class loads; onCreate initializes it with
     * this object as both context and callback.
     */
    public static APIGuard apiGuard = new APIGuard();
    /**
     * Holds the subscriptions started by getRecentSearches, getProfileInfo and
     * fetchRewardsAccountDetails; nothing in this class clears it.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The single sign-in in flight: a new signIn disposes the previous one, and cancelSignIn
     * disposes it, which answers the earlier Dart call with a "cancel" error.
     */
    private Disposable signInDisposable;

    /**
     * Handles the errors channel: for "trackError" the Dart message becomes an Exception reported
     * to Crashes, and the message and Dart stack trace go with it as a text attachment.
     */
    public void onErrorsCall(MethodCall call, MethodChannel.Result result) {
        if ("trackError".equals(call.method)) {
            final String error = call.argument("error");
            String stackTrace = call.argument("stackTrace");

            // The Java stack of this exception points here, so the Dart trace reaches the report
            // only through the attachment.
            Exception exception = new Exception(error);
            // For error "boom" and stackTrace "#0 main", the attachment holds "boom\n#0 main",
            // UTF-8 encoded; a missing argument shows up as the text "null" through string
            // concatenation.
            List<ErrorAttachmentLog> attachments = Arrays.asList(ErrorAttachmentLog.attachmentWithBinary((error + "\n" + stackTrace).getBytes(StandardCharsets.UTF_8), "stackTrace.txt", "text/plain"));
            Crashes.trackError(exception, null, attachments);
        }

        // Every method name gets success(null), including names other than "trackError", so the
        // Dart side is always answered.
        result.success(null);
    }

    @Override
    public void log(String message) {
        // The message is built but not logged.
        new StringBuilder("API guard security: ").append(message).toString();
    }

    /**
     * Validates the chain against the platform's default trust store and checks it for the host. The
     * first certificate in the list must be the server's own, since it is passed first and its key
     * algorithm (for example "RSA" or "EC") becomes the auth type. An empty list, a null list or
     * any non-X.509 entry is rejected before any trust check.
     */
    @Override
    public void checkCertificates(List<Certificate> list, String host) throws IOException {
        // Rejects a null or empty list here, before chain[0] is read for the auth type below.
        if (list == null || list.isEmpty()) {
            throw new SSLPeerUnverifiedException("No certificates presented for " + host);
        }

        // Copies into an array because checkServerTrusted takes X509Certificate[]; the order of
        // the list is kept, so index 0 stays the server's certificate.
        X509Certificate[] chain = new X509Certificate[list.size()];
        for (int i = 0; i < chain.length; i++) {
            Certificate certificate = list.get(i);
            if (!(certificate instanceof X509Certificate)) {
                throw new SSLPeerUnverifiedException("Unsupported certificate type for " + host);
            }
            chain[i] = (X509Certificate) certificate;
        }

        try {
            // With a null KeyStore, the default factory uses the system's default trust anchors.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            // The first X509TrustManager the factory returns decides. Success returns at once. A
            // rejected chain throws a CertificateException, a GeneralSecurityException subclass,
            // which the catch below turns into SSLPeerUnverifiedException.
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    new X509TrustManagerExtensions((X509TrustManager) trustManager)
                            .checkServerTrusted(chain, chain[0].getPublicKey().getAlgorithm(), host);
                    return;
                }
            }
        } catch (GeneralSecurityException e) {
            // Callers that catch IOException see an SSLPeerUnverifiedException, and the original
            // reason stays reachable through getCause.
            SSLPeerUnverifiedException failure = new SSLPeerUnverifiedException("Certificate chain not trusted for " + host);
            failure.initCause(e);
            throw failure;
        }

        // Reached only when the factory offers no X509TrustManager at all.
        throw new SSLPeerUnverifiedException("No trust manager available for " + host);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering first means events posted during the rest of start-up can already reach this
        // object's @Subscribe handlers.
        EventBusWrapper.bus.register(this);
        // Set before any later start-up step that may read the static context.
        ApplicationContext.context = this;

        // Removes that database file if it exists; when it does not, deleteDatabase returns false
        // and the result is ignored.
        deleteDatabase("westjetsecure");

        // Accessing the instance triggers its class initialization.
        StartupService startupService = StartupService.instance;
        // The version code comes from the package manager; getVersionCode throws
        // IllegalStateException if the app's own package cannot be found.
        EventBusWrapper.bus.post(new StartInitializationEvent(getVersionCode()));


        // Through reflection, the private sHasPermanentMenuKey flag on this ViewConfiguration is
        // set to false, so the platform treats the device as having no hardware menu key and shows
        // overflow menus in the action bar.
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            // getDeclaredField throws NoSuchFieldException instead of returning null, so a missing
            // field ends up in the catch below.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception e) {
            // Ignored when the field is not available.
        }

        // startInitialization followed by ensureInitializationComplete blocks until Flutter's
        // native resources are ready; both must run before the engine is created and before
        // findAppBundlePath.
        FlutterMain.startInitialization(this);
        FlutterMain.ensureInitializationComplete(this, new String[] {});

        // Instantiate a FlutterEngine.
        FlutterEngine flutterEngine = new FlutterEngine(this);

        // Start executing Dart code to pre-warm the FlutterEngine.
        DartExecutor.DartEntrypoint entryPoint = new DartExecutor.DartEntrypoint(
                FlutterMain.findAppBundlePath(),
                "main_prod"
        );

        // Every channel below uses this executor, and all of them are set up before
        // executeDartEntrypoint, so calls Dart makes at start-up already find a handler.
        DartExecutor dartExecutor = flutterEngine.getDartExecutor();

        MethodChannel flightStatusChannel = new MethodChannel(dartExecutor, "com.solvilio/flightStatus");
        flightStatusChannel.setMethodCallHandler((call, result) -> {
            // trackFlight parses the flight JSON with the shared Gson and localizes its times
            // before any lookup, as isTrackedFlight and unTrackFlight also do, so all three see
            // the flight in the same form.
            if ("trackFlight".equals(call.method)) {
                TrackedFlights trackedFlights = TrackedFlights.instance;
                trackedFlights.getSavedFlights();
                Flight flight = Json.getGson().fromJson(call.<String>argument("flight"), Flight.class);
                localizeFlightTimes(flight);
                // A missing isArrival counts as false, so the flight is stored as a departure.
                Boolean isArrival = call.argument("isArrival");

                if (isArrival == null) {
                    isArrival = false;
                }

                boolean flightAdded = false;

                // A flight that is already tracked is removed first, so tracking it again moves it
                // rather than duplicating it, and frees its own slot before the capacity check.
                if (trackedFlights.isTracked(flight)) {
                    trackedFlights.untrack(flight);
                }

                // Clears the selection on every saved flight; the new entry is not marked selected
                // here.
                for (SavedFlight savedFlight : trackedFlights.savedFlights) {
                    savedFlight.setSelected(false);
                }

                // Capacity check: if the limit is N and N flights are saved, an untracked flight
                // is not added and the reply is false. An already tracked flight was removed
                // above, leaving N-1, so it is added again and the reply is true.
                if (trackedFlights.getSavedFlights().size() < TrackedFlights.maxTrackedFlights) {
                    SavedFlight savedFlight = new SavedFlight();
                    savedFlight.setArrival(isArrival);
                    // The saved date is the scheduled gate arrival or departure, already moved to
                    // that airport's zone by localizeFlightTimes.
                    if (isArrival) {
                        savedFlight.setForDate(flight.getScheduledGateArrival());
                    } else {
                        savedFlight.setForDate(flight.getScheduledGateDeparture());
                    }
                    savedFlight.setFlight(flight);
                    savedFlight.setLastUpdated(DateUtils.now());
                    trackedFlights.savedFlights.add(savedFlight);

                    // Sorted with TrackedFlights::compare before saving, so the stored list stays
                    // in that order.
                    Collections.sort(trackedFlights.savedFlights, TrackedFlights::compare);
                    trackedFlights.save();

                    // The push topic subscription is requested only when the flight was actually
                    // added.
                    EventBusWrapper.bus.post(new FlightStatusTopicEvent(flight, TopicSubscribeType.SUBSCRIBE));

                    flightAdded = true;
                }

                // true means the flight is now saved; false means the list was full.
                result.success(flightAdded);

            } else if ("isTrackedFlight".equals(call.method)) {
                TrackedFlights trackedFlights = TrackedFlights.instance;
                trackedFlights.getSavedFlights();
                Flight flight = Json.getGson().fromJson(call.<String>argument("flight"), Flight.class);
                localizeFlightTimes(flight);
                result.success(trackedFlights.isTracked(flight));
            } else if ("getTrackedFlights".equals(call.method)) {
                // Replies with the saved flights as one JSON string, not as a structured list.
                List<SavedFlight> flights = TrackedFlights.instance.getSavedFlights();

                String serialized = Json.getGson().toJson(flights);
                result.success(serialized);
            } else if ("unTrackFlight".equals(call.method)) {
                TrackedFlights trackedFlights = TrackedFlights.instance;
                trackedFlights.getSavedFlights();
                Flight flight = Json.getGson().fromJson(call.<String>argument("flight"), Flight.class);
                localizeFlightTimes(flight);
                trackedFlights.untrack(flight);
                result.success(null);
            }
        });

        MethodChannel bookingTripChannel = new MethodChannel(dartExecutor, "com.solvilio/bookingTrip");
        bookingTripChannel.setMethodCallHandler((call, result) -> {
            // The message is built but not logged.
            new StringBuilder("Invoking method in Android - ").append(call.method).toString();

            // The handlers use separate if blocks, and each compares a different method name, so
            // at most one of them runs for a call.
            if ("saveRecentSearch".equals(call.method)) {
                String json = call.argument("bookingTrip");
                new StringBuilder("Json to save is: ").append(json).toString();

                // A missing bookingTrip argument saves nothing but still answers success.
                if (json != null) {
                    BookingTrip bookingTrip = Json.getGson().fromJson(json, BookingTrip.class);
                    BookingService.INSTANCE.addTrip(bookingTrip, false);
                }

                result.success(null);
            }

            if ("deleteRecentSearch".equals(call.method)) {
                String json = call.argument("bookingTrip");
                new StringBuilder("Json to remove is: ").append(json).toString();

                if (json != null) {
                    BookingTrip bookingTrip = Json.getGson().fromJson(json, BookingTrip.class);
                    BookingService.INSTANCE.removeTrip(bookingTrip);
                }
                result.success(null);
            }

            // Runs on the io scheduler and answers on the main thread; an error goes back as
            // "ERROR" with its message, and the subscription is kept in disposables.
            if ("getRecentSearches".equals(call.method)) {
                disposables.add(BookingService.INSTANCE.getFlutterBookingTrips()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((Consumer<List<BookingService.FlutterBookingTrip>>) trips -> {
                            result.success(Json.getGson().toJson(trips));
                        }, error -> {
                            result.error("ERROR", error.getMessage(), null);
                        }));
            }
        });

        // A one-slot undo buffer shared by removeTrip and restoreTrip. It is an AtomicReference
        // because the lambda below needs an effectively final holder. fetchTrips and refreshTrips
        // clear it, so a reloaded list cannot bring back a stale trip.
        AtomicReference<Trip> deletedTrip = new AtomicReference<>();
        MethodChannel tripsChannel = new MethodChannel(dartExecutor, "com.solvilio/trips");
        tripsChannel.setMethodCallHandler((call, result) -> {
            // The message is built but not logged.
            new StringBuilder("Invoking method in Android - ").append(call.method).toString();

            if ("addTrip".equals(call.method)) {
                String pnr = call.argument("pnr");
                String lastName = call.argument("lastName");

                // Both the pnr and the last name are required; without either, Dart gets
                // "illegalArguments".
                if (pnr == null || lastName == null) {
                    result.error("illegalArguments", "Missing Arguments", null);
                    return;
                }

                TripsService.getInstance()
                        .addTrip(pnr, lastName)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((Pair<Boolean, FailureResult> pair) -> {
                    // The pair's first value reports whether the trip was added; the second
                    // carries the failure details otherwise.
                    if (pair.getFirst()) {
                        result.success(null);
                    } else {
                        // The error code is the HTTP status when there is one. Otherwise it is the
                        // failure type's ordinal. For example, status 404 gives "404", and no
                        // status with a failure type at ordinal 2 gives "2". The message is always
                        // the failure type's name.
                        Integer code = pair.getSecond().getHttpStatus();

                        result.error(code == null ? Integer.toString(pair.getSecond().getFailureType().ordinal()) : code.toString(),
                                pair.getSecond().getFailureType().name(), null);
                    }
                });
            }

            if ("removeTrip".equals(call.method)) {
                String pnr = call.argument("pnr");

                if (pnr == null) {
                    result.error("illegalArguments", "Missing Arguments", null);
                    return;
                }

                // An unknown pnr removes nothing and still answers success.
                Trip trip = TripsService.getInstance().getTrip(pnr);

                if (trip != null) {
                    TripsService.getInstance().removeTrip(trip);
                    // Only the latest removed trip is remembered; a second removal overwrites the
                    // first, so only the second can be restored.
                    deletedTrip.set(trip);
                }
                result.success(null);
            }

            if ("restoreTrip".equals(call.method)) {
                String pnr = call.argument("pnr");

                if (pnr == null) {
                    result.error("illegalArguments", "Missing Arguments", null);
                    return;
                }

                Trip trip = deletedTrip.get();
                // A trip is restored only if the pnr matches the remembered trip, and the slot is
                // then cleared, so each removal can be undone at most once.
                if (trip != null && trip.getPnr().equals(pnr)) {
                    TripsService.getInstance().restoreTrip(trip);
                    deletedTrip.set(null);
                }
                result.success(null);
            }

            if ("fetchTrip".equals(call.method)) {
                String pnr = call.argument("pnr");

                if (pnr == null) {
                    result.error("illegalArguments", "Missing Arguments", null);
                    return;
                }

                Trip trip = TripsService.getInstance().getTrip(pnr);
                // For an unknown pnr, Gson serializes null as the string "null", which is what
                // Dart receives.
                result.success(Json.getGson().toJson(trip));
            }

            if ("fetchTrips".equals(call.method)) {
                // Clears the undo slot before reading the list, so a restore after this call does
                // nothing.
                deletedTrip.set(null);
                List<Trip> trips = TripsService.getInstance().getTrips();

                String serialized = Json.getGson().toJson(trips);
                result.success(serialized);
            }

            if ("fetchTripsForCheckIn".equals(call.method)) {
                List<Trip> trips = TripsService.getInstance().getTripsForCheckIn();

                String serialized = Json.getGson().toJson(trips);
                result.success(serialized);
            }

            if ("fetchCachedLastName".equals(call.method)) {
                String lastName = TripsService.getInstance().getCachedLastName();
                result.success(lastName);
            }

            if ("refreshTrips".equals(call.method)) {
                deletedTrip.set(null);
                // The trips emitted during the refresh are ignored. Dart gets true only on
                // completion, "Unauth" for an UnauthorizedException and "Other" with the message
                // for any other error.
                TripsService.getInstance().refreshTrips()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((Trip trip) -> {},
                                (final Throwable throwable) -> {
                                    if (throwable instanceof UnauthorizedException) {
                                        result.error("Unauth", "Unauthorized", null);
                                    } else {
                                        result.error("Other", throwable.getMessage(), null);
                                    }
                                },
                                () -> {
                                    result.success(true);
                                });
            }
        });

        MethodChannel analyticsChannel = new MethodChannel(dartExecutor, "com.solvilio/analytics");
        analyticsChannel.setMethodCallHandler((call, result) -> {
            if ("trackAction".equals(call.method)) {
                String event = call.argument("tag");
                String site = call.argument("site");
                String action = call.argument("action");
                String link = call.argument("link");

                // The site argument is taken as a tag prefix and mapped to an AnalyticsSite.
                AnalyticsSite analyticsSite = AnalyticsSite.analyticsSiteForTagPrefix(site);
                Action analyticsAction = null;
                // The action is looked up only when the argument is present; otherwise null is
                // passed on to the tracker.
                if (call.hasArgument("action")) {
                    analyticsAction = Action.actionForName(action);
                }

                CustomLink customLink = CustomLink.customLinkForName(link);
                // contextData arrives as a map and is passed on as is; it is null when Dart sends
                // none.
                Map<String, Object> data = call.argument("contextData");

                AnalyticsTracker.INSTANCE.trackAction(analyticsSite, analyticsAction, customLink, event, data);
                result.success(null);
            } else if("trackState".equals(call.method)) {
                String event = call.argument("tag");
                String site = call.argument("site");

                AnalyticsSite analyticsSite = AnalyticsSite.analyticsSiteForTagPrefix(site);

                Map<String, Object> data = call.argument("contextData");

                AnalyticsTracker.INSTANCE.trackState(analyticsSite, event, data);
                result.success(null);
            }
        });

        MethodChannel errorChannel = new MethodChannel(dartExecutor, "com.solvilio/errors");
        // Delegates to onErrorsCall, which also handles method names other than "trackError".
        errorChannel.setMethodCallHandler(this::onErrorsCall);

        MethodChannel profileChannel = new MethodChannel(dartExecutor, "com.solvilio/profile");
        profileChannel.setMethodCallHandler((call, result) -> {
            if ("signIn".equals(call.method)) {
                final String id = call.argument("id");
                final String password = call.argument("password");

                // The id is stored before the sign-in finishes, so it is kept as the last profile
                // id even when the sign-in fails.
                SessionManager.getInstance().setLastProfileId(id);
                // Only one sign-in runs at a time: disposing the previous one fires its
                // doOnDispose, which answers that earlier call with "cancel".
                if (signInDisposable != null) {
                    signInDisposable.dispose();
                }
                signInDisposable = SessionManager.getInstance().signIn(id, password)
                        .subscribeOn(Schedulers.io())
                        .doOnDispose(() -> {
                            result.error("cancel", call.method, null);
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((Consumer<Profile>) profile -> {
                            String serialized = Json.getGson().toJson(profile);
                            result.success(serialized);
                        }, signInError -> {
                            // Errors are sorted into codes by onSignInError.
                            onSignInError(result, call, signInError);
                        });
            } else if ("isSignedIntoProfile".equals(call.method)) {
                result.success(SessionManager.getInstance().isSignedIn());
            } else if ("cancelSignIn".equals(call.method)) {
                // With no sign-in in flight, cancelSignIn signs out an existing session instead;
                // otherwise it disposes the pending sign-in, whose own call then gets "cancel".
                if (signInDisposable == null || signInDisposable.isDisposed()) {
                    if (SessionManager.getInstance().isSignedIn()) {
                        ApiSession.instance.signOut(false);
                    }
                } else {
                    signInDisposable.dispose();
                }
                result.success(null);
            } else if ("signOut".equals(call.method)) {
                ApiSession.instance.signOut(false);
                result.success(null);
            } else if ("getProfileInfo".equals(call.method)) {
                // forceRefresh is unboxed straight to boolean, so the argument must be sent.
                boolean forceRefresh = (boolean) call.argument("forceRefresh");
                SessionManager sm = SessionManager.getInstance();
                Profile profile = sm.getProfile();

                Observable<ProfileSummaryFlutter> profileSummary = null;
                if (profile != null) {
                    // Zips seven fetches, each turning its error into a placeholder object, so one
                    // failing section still yields a summary. ProfileSummaryZipper combines them
                    // with the session and profile, and zip emits only once all seven have
                    // emitted.
                    profileSummary = Observable.zip(
                            sm.fetchRewardsAccountDetails(forceRefresh).onErrorReturn(RewardsDetailsFallback.instance),
                            sm.fetchTravelBank(forceRefresh).onErrorReturnItem(new ErrorTravelBank()),
                            sm.fetchRewardsAccount(forceRefresh).onErrorReturnItem(new ErrorRewardsAccount()),
                            sm.fetchProfileSection(forceRefresh).onErrorReturnItem(new ErrorProfileSection()),
                            sm.fetchTravelDocuments(forceRefresh).onErrorReturnItem(new ErrorTravelDocuments()),
                            sm.fetchAccountDetails(forceRefresh).onErrorReturnItem(new ErrorAccountDetails()),
                            sm.fetchPaymentCards(forceRefresh).onErrorReturnItem(new ErrorPaymentCardList()),
                            new ProfileSummaryZipper(sm, profile));
                }

                if (profileSummary == null) {
                    // Without a signed-in profile, Dart gets NOPROFILE at once and no fetch is
                    // started.
                    result.error("NOPROFILE", "null profile", null);
                } else {
                    disposables.add(
                            profileSummary.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe((Consumer<ProfileSummaryFlutter>) summary -> {
                                result.success(Json.getGson().toJson(summary));
                            }, error -> {
                                // A failure after the zip reuses the NOPROFILE code and puts the
                                // error message in the details.
                                result.error("NOPROFILE", "null profile", error.getMessage());
                            }));
                }
            } else if ("getProfileSummary".equals(call.method)) {
                SessionManager sm = SessionManager.getInstance();
                Profile profile = sm.getProfile();

                // Stays null when there is no profile, so Dart receives null rather than an error.
                String serialized = null;

                if (profile != null) {
                    serialized = Json.getGson().toJson(profile);
                }

                result.success(serialized);
            } else if ("lastProfileId".equals(call.method)) {
                result.success(SessionManager.getInstance().getLastProfileId());
            } else if ("fetchRewardsAccountDetails".equals(call.method)) {
                boolean forceRefresh = (boolean) call.argument("forceRefresh");

                disposables.add(SessionManager.getInstance().fetchRewardsAccountDetails(forceRefresh)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((Consumer<RewardsAccountDetails>) rewardsAccountDetails -> {
                            result.success(Json.getGson().toJson(rewardsAccountDetails));
                        }, error -> {
                            // A failed fetch answers NO_REWARD_DETAILS with the error message as
                            // details.
                            result.error("NO_REWARD_DETAILS", "no account details", error.getMessage());
                        }));
            } else {
                // Only this channel replies notImplemented for names it does not know.
                result.notImplemented();
            }
        });

        MethodChannel otherChannel = new MethodChannel(dartExecutor, "com.solvilio/other");
        otherChannel.setMethodCallHandler((call, result) -> {
            if ("selectedCountryCode".equals(call.method)) {
                // firstOrError takes the first country code emitted, and an empty source becomes a
                // NoSuchElementException. doOnError sends Dart the error's simple class name, its
                // message and its full stack trace. The empty error consumer in subscribe keeps
                // RxJava from treating the error as unhandled, since the reply has already been
                // sent.
                CountryManager.getInstance().getSelectedCountryCode()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .firstOrError()
                        .doOnError((final Throwable e) -> {
                            // The stack trace is printed into a string, and the PrintWriter is
                            // closed in finally even if printing fails.
                            StringWriter outStr = new StringWriter();

                            PrintWriter out = new PrintWriter(outStr);
                            try {
                                e.printStackTrace(out);
                            } finally {
                                out.close();
                            }

                            result.error(
                                    e.getClass().getSimpleName(),
                                    e.getMessage(),
                                    outStr.toString());
                        })
                        .subscribe(result::success, e -> { });
            }

            if ("launchUri".equals(call.method)) {
                Uri uri = Uri.parse(call.<String>argument("uri"));

                Intent launch;
                String host = uri.getHost();
                if (host != null) {
                    // Hosts matching the pattern, meaning the domain itself or any subdomain since
                    // the prefix group is optional, open in a browser app through a main selector
                    // intent. Every other URI, including one without a host, goes to ACTION_VIEW,
                    // which any app that handles it may take.
                    if (host.matches("(.+\\.)?skyway.example")) {
                        launch = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER);
                        launch.setData(uri);
                    } else {
                        launch = new Intent(Intent.ACTION_VIEW, uri);
                    }
                } else {
                    launch = new Intent(Intent.ACTION_VIEW, uri);
                }

                // NEW_TASK is needed because the activity is started from the Application context,
                // not from an activity.
                launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(launch);

                result.success(true);
            }
        });

        // The entrypoint starts only after every handler above is in place.
        dartExecutor.executeDartEntrypoint(entryPoint);

        // Activities and fragments that reuse this pre-warmed engine look it up under either key.
        FlutterEngineCache.getInstance().put("solvilio_flutter_engine", flutterEngine);
        // The same engine is stored under both keys; the trip list handler below looks it up by
        // this one.
        FlutterEngineCache.getInstance().put("solvilioFlutterEngine", flutterEngine);

        // Medallia Config
        MedalliaDigital.init(this,
                ConfigurationManager.getInstance().getMedalliaConfig().getAndroid().getKey(),
                new MedalliaInitCallback(this));

        // Mobile Core
        com.adobe.marketing.mobile.MobileCore.setApplication(this);

        //Enable adobe sdk log messages
        Log.loggingMode = LoggingMode.DEBUG;
        // Register extensions

        try {
            // Each Adobe extension step fetches the core again and throws InvalidInitException if
            // the core is missing or the extension's constructor fails. The first failure skips
            // every remaining extension and MobileCore.start.
            Core coreInstance = MobileCore.getCore();

            if (coreInstance == null) {
                Log.error("Campaign", "Unable to register Campaign since MobileCore is not initialized properly. For more details refer to https://aep-sdks.gitbook.io/docs/using-mobile-extensions/mobile-core");
                throw new InvalidInitException();
            }

            try {
                // Building the Campaign core is the registration step here; the object itself is
                // not kept.
                new CampaignCore(coreInstance.eventHub);
            } catch (Exception e) {
                throw new InvalidInitException();
            }

            Target.registerExtension();
            Analytics.registerExtension();

            coreInstance = MobileCore.getCore();

            if (coreInstance == null) {
                throw new InvalidInitException();
            }

            try {
                // Unlike the other cores, the identity core is kept in Identity's static field.
                Identity.identityCore = new IdentityCore(coreInstance.eventHub);
            } catch (Exception e) {
                throw new InvalidInitException();
            }

            coreInstance = MobileCore.getCore();

            if (coreInstance == null) {
                throw new InvalidInitException();
            }

            try {
                new LifecycleCore(coreInstance.eventHub, new LifecycleModuleDetails());
            } catch (Exception e) {
                throw new InvalidInitException();
            }

            coreInstance = MobileCore.getCore();

            if (coreInstance == null) {
                throw new InvalidInitException();
            }

            try {
                new SignalCore(coreInstance.eventHub, new SignalModuleDetails());
            } catch (Exception e) {
                throw new InvalidInitException();
            }


            coreInstance = MobileCore.getCore();

            if (coreInstance == null) {
                throw new InvalidInitException();
            }

            try {
                new UserProfileCore(coreInstance.eventHub);
            } catch (Exception e) {
                throw new InvalidInitException();
            }

            // Start is called only after every extension above has been built.
            MobileCore.start(new AdobeStartCallback(this));
        } catch (InvalidInitException e) {
            // An initialization failure is logged and start-up goes on without the Adobe SDK.
            Logger.instance.error("skyway.App", "Failed to initialize Adobe SDK", e);
        }

        // Passing this object as the callback routes the guard's certificate checks and log
        // messages to the methods above.
        apiGuard.initialize(this, this, "basekernel.json", 2, "prod");

        // Analytics event settings
        LLConfiguration analyticsSettings = LLConfiguration.Companion.getSingleton();
        // The context is set before the check below; the sync is scheduled only when a server type
        // other than NONE is configured.
        analyticsSettings.setApplicationContext(getApplicationContext());

        if (analyticsSettings.getApplicationContext() != null) {
            if (!AnalyticsServerType.NONE.equals(analyticsSettings.getAnalyticsServerType())) {
                AnalyticsEventSynchronizer.Companion.scheduleAnalyticsEventSynchronizer(analyticsSettings.getApplicationContext());
            }
        }

        // Fetches the same singleton again to set its account id.
        LLConfiguration analyticsSettings1 = LLConfiguration.Companion.getSingleton();
        MapsTracker.Companion.getInstance();
        analyticsSettings1.setAccountID("YOUR_ACCOUNT_ID");

        // Opening and closing a session is the probe: if no exception is thrown, Widevine is
        // usable and no provisioning is needed.
        WidevineDrm widevine = WidevineDrm.getInstance();

        boolean wideVinePresent = false;

        if(widevine.mediaDrm != null) {
            try {
                byte[] sessionId = widevine.mediaDrm.openSession();

                widevine.mediaDrm.closeSession(sessionId);

                // If there's no exception we've got WideVine
                wideVinePresent = true;
            } catch(Exception e) {
                // No WideVine session could be opened, so it needs provisioning
            }
        }

        // Provisioning happens only when a MediaDrm exists but no session could be opened.
        if(!wideVinePresent && widevine.mediaDrm != null) {
            MediaDrm.ProvisionRequest request = widevine.mediaDrm.getProvisionRequest();
            request.getDefaultUrl();

            // HttpUrl.parse returns null for a malformed or non-HTTP(S) URL, which leaves url null
            // and skips the request.
            HttpUrl defaultUrl = HttpUrl.parse(request.getDefaultUrl());

            HttpUrl url = null;

            if(defaultUrl != null) {
                HttpUrl.Builder urlBuilder = defaultUrl.newBuilder();
                if (urlBuilder != null) {
                    // The provision request's data is decoded as UTF-8 text and sent as the
                    // signedRequest query parameter.
                    urlBuilder.addQueryParameter("signedRequest", new String(request.getData(), Charset.forName("UTF-8")));
                    url = urlBuilder.build();
                }
            }

            if(url != null) {
                // The request is a POST with an empty body; everything it carries is in the query
                // string.
                Request urlRequest = new Request.Builder()
                        .url(url)
                        .post(RequestBody.create("", null))
                        .build();

                Call provisionCall = ApiBuilder.getInstance()
                        .createOkHttpClient().newCall(urlRequest);

                // enqueue runs on OkHttp's dispatcher, so onCreate does not wait;
                // ProvisionCallback gets the MediaDrm to handle the response.
                provisionCall.enqueue(new ProvisionCallback(widevine.mediaDrm));
            }
        }
    }

    // The in-flight screens' navigation events open their screen from the origin; a
    // screen that reads its event as sticky gets it handed on as one (openWithStickyEvent).
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NavigateToEntertainmentEvent event) {
        // Entertainment opens directly, without a sticky event.
        event.getOrigin().startActivity(new Intent(event.getOrigin(), EntertainmentActivity.class));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NavigateToEntertainmentSearchEvent event) {
        openWithStickyEvent(event, event.getOrigin(), new Intent(event.getOrigin(), EntertainmentSearchActivity.class));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NavigateToMediaDetailEvent event) {
        openWithStickyEvent(event, event.getOrigin(), new Intent(event.getOrigin(), MediaDetailActivity.class));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NavigateToIfeLauncherEvent event) {
        // The in-flight launcher opens RootActivity at the ife_menu destination.
        event.getOrigin().startActivity(RootActivity.intent(event.getOrigin(), R.id.ife_menu));
    }
    // Links of the help pages and of the search screen: a web page opens in the
    // browser, the other events open the screen they name from their origin (the booking form reads
    // its trip as a sticky event, so it is handed on as one).
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LaunchBrowserEvent event) {
        // The URL opens through BrowserLauncher from the event's origin.
        BrowserLauncher.openUrl(event.getOrigin(), event.getUrl());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NavigateToSettingsEvent event) {
        // Settings and profile open RootActivity at their own navigation destinations.
        event.getOrigin().startActivity(RootActivity.intent(event.getOrigin(), R.id.navToSettings));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NavigateToProfileEvent event) {
        event.getOrigin().startActivity(RootActivity.intent(event.getOrigin(), R.id.navToProfile));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CountryAndCurrencyEvent event) {
        // The currency picker opens as its own activity.
        event.getOrigin().startActivity(new Intent(event.getOrigin(), CurrencyPickerActivity.class));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NavigateToBookingWithTripEvent event) {
        // The booking form reads its trip as a sticky event and opens in RootActivity at the
        // book_menu destination.
        openWithStickyEvent(event, event.getOrigin(), RootActivity.intent(event.getOrigin(), R.id.book_menu));
    }

    // The older calendar and the web booking page read their navigation event as
    // sticky: it is handed on as one and the activity opened from the origin.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NavigateToBookingCalendarEvent event) {
        openWithStickyEvent(event, event.getOrigin(), new Intent(event.getOrigin(), BookingCalendarActivity.class));
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NavigateToWebBookingEvent event) {
        openWithStickyEvent(event, event.getOrigin(), new Intent(event.getOrigin(), BookingWebActivity.class));
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OpenUrlEvent event) {
        // Handled the same way as LaunchBrowserEvent.
        BrowserLauncher.openUrl(event.getOrigin(), event.getUrl());
    }

    // The launcher's events open their screen from the launcher: the initial launch the
    // main screen, a shortcut the screen that it names through the main graph's actions, the trip list
    // the bridge on navToTrips (handed to Dart); check-in opens on the event's parameters.
    private static final Map<String, Integer> SHORTCUT_ROUTES = new java.util.HashMap<String, Integer>() {{
        // Keys are the shortcut action strings; values are destination ids in the main graph.
        put("solvilio.shortcuts.book", R.id.book_menu);
        put("solvilio.shortcuts.checkin", R.id.navToCheckIn);
        put("solvilio.shortcuts.flightstatus", R.id.navToFlightStatus);
        put("solvilio.shortcuts.tripList", R.id.navToTrips);
    }};

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NavigateToInitialLaunchEvent event) {
        // A null or unknown action leaves route null, which opens MainActivity. For example,
        // "solvilio.shortcuts.checkin" opens RootActivity at navToCheckIn, and
        // "solvilio.shortcuts.tripList" is sent to the trip list handler.
        Integer route = event.getAction() == null ? null : SHORTCUT_ROUTES.get(event.getAction());
        // route is known to be non-null here, so unboxing it for the comparison is safe.
        if (route != null && route == R.id.navToTrips) onEventMainThread(new NavigateToTripListEvent(event.getOrigin()));
        else event.getOrigin().startActivity(route == null ? new Intent(event.getOrigin(), MainActivity.class)
                : RootActivity.intent(event.getOrigin(), route));
    }

    /**
     * The trip list is Dart's: the bridge hands navToTrips back as its result to the Flutter screen that
     * started it (request 101, LegacyPlugin), as Dart's own routes. With no Flutter screen (a cold start), the
     * origin opens the main screen first, which starts the bridge once the engine is attached to it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NavigateToTripListEvent event) {
        // The intent carries the trips direction's arguments to RootActivity at navToTrips.
        Intent intent = RootActivity.intent(event.getOrigin(), R.id.navToTrips, NavGraphDirections.Companion.tripsDirections().getArguments());
        // The engine is looked up by the key that onCreate stored, and the plugin registered on it
        // is cast to LegacyPlugin.
        com.solvilio.legacy.LegacyPlugin legacy = (com.solvilio.legacy.LegacyPlugin) FlutterEngineCache.getInstance()
                .get("solvilioFlutterEngine").getPlugins().get(com.solvilio.legacy.LegacyPlugin.class);
        // When no activity is attached to the plugin, MainActivity is opened so one can attach.
        if (legacy.activity == null) event.getOrigin().startActivity(new Intent(event.getOrigin(), MainActivity.class));
        // Waits for the first true attached state and then starts the intent for result 101; the
        // subscription lives in the plugin's disposables.
        legacy.disposables.add(legacy.attachedState.filter(attached -> attached).take(1)
                .subscribe(attached -> legacy.activity.startActivityForResult(intent, 101)));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NavigateToCheckinEvent event) {
        Bundle args = new Bundle();
        args.putString("urlParameters", event.getAdditionalInformation());
        // Check-in starts from the event's activity, not from an origin, and passes the extra
        // information as urlParameters.
        event.getActivity().startActivity(RootActivity.intent(event.getActivity(), R.id.navToCheckIn, args));
    }

    /**
     * Hands a navigation event on as sticky, for the screen that reads it so, and opens that screen
     * from the event's origin; posting it again reaches its handler, which then has nothing left to do.
     */
    private static void openWithStickyEvent(Object event, Context origin, Intent screen) {
        // The check compares identity, not equality. The same instance that is already sticky has
        // been handed on, so nothing happens. A new but equal event is a different object, so it
        // is posted again, replacing the previous sticky event of its class, and opens another
        // screen.
        if (EventBusWrapper.bus.getStickyEvent(event.getClass()) != event) {
            EventBusWrapper.bus.postSticky(event);
            origin.startActivity(screen);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CheckOfflineEvent event) {
        // The offline message is shown only when the network monitor reports no connection.
        if (!NetworkMonitor.INSTANCE.isConnected()) {
            ErrorDialogs.showOfflineMessage(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ConnectionFailureToastEvent event) {
        // A message resource, when the event has one, is preferred over the failure result.
        if (event.hasMessageResource()) {
            ErrorDialogs.showToast(this, event.getMessageResourceId(), Toast.LENGTH_LONG);
        } else {
            ErrorDialogs.showFailure(this, event.getFailureResult());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ProfileTripsRefreshedEvent event) {
        // Confirms a trips refresh with a short toast.
        ErrorDialogs.showToast(this, R.string.profile_trips_refresh_success, Toast.LENGTH_SHORT);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final TripAddedEvent event) {
        // Confirms an added trip with a long toast.
        ErrorDialogs.showToast(this, R.string.trip_added_notification_content, Toast.LENGTH_LONG);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ShapeVLAUnavailableEvent event) {
        ErrorDialogs.showToast(this, R.string.shape_security_blocking_error_message, Toast.LENGTH_LONG);
    }

    /**
     * The order of the checks matters: an IOException is reported as "ioException" even while
     * offline, and "noNetwork" is used only for other errors raised while disconnected.
     */
    public void onSignInError(MethodChannel.Result result, MethodCall call, Throwable signInError) throws Exception {
        if (signInError instanceof UnauthorizedException) {
            result.error("unauthorized", call.method, signInError.getMessage());
        } else if (signInError instanceof IOException) {
            result.error("ioException", call.method, signInError.getMessage());
        } else if(!NetworkMonitor.INSTANCE.isConnected()) {
            result.error("noNetwork", call.method, signInError.getMessage());
        } else {
            result.error("noService", call.method, signInError.getMessage());
        }
    }

    /**
     * This mutates the flight in place. Departure times move to the departure zone and arrival times to the
     * arrival zone.
     */
    public final void localizeFlightTimes(Flight flight) {
        // A missing zone leaves that side's times unchanged, as convertToZone returns them as they
        // are.
        TimeZone depTZ = flight.getDepartureUTCRegion();
        TimeZone arrTZ = flight.getArrivalUTCRegion();

        flight.setScheduledGateDeparture(convertToZone(flight.getScheduledGateDeparture(), depTZ));
        flight.setEstimatedGateDeparture(convertToZone(flight.getEstimatedGateDeparture(), depTZ));
        flight.setActualGateDeparture(convertToZone(flight.getActualGateDeparture(), depTZ));

        flight.setScheduledGateArrival(convertToZone(flight.getScheduledGateArrival(), arrTZ));
        flight.setEstimatedGateArrival(convertToZone(flight.getEstimatedGateArrival(), arrTZ));
        flight.setActualGateArrival(convertToZone(flight.getActualGateArrival(), arrTZ));
    }

    public final DateTime convertToZone(DateTime dt, TimeZone tz) {
        if (dt == null) {
            return null;
        }

        if (tz == null) {
            return dt;
        }

        // withZone keeps the same instant and changes only the zone used for its fields. For
        // example, 12:00 UTC in a UTC-6 zone reads 06:00.
        return dt.withZone(DateTimeZone.forTimeZone(tz));
    }

    /**
     * WorkManager starts on first use with this configuration (the maps SDK schedules its analytics
     * upload from onCreate).
     */
    @Override
    public androidx.work.Configuration getWorkManagerConfiguration() {
        // A default configuration, with no custom worker factory or executor.
        return new androidx.work.Configuration.Builder().build();
    }

    /** The app's version code, as its package declares it. */
    public int getVersionCode() {
        try {
            // Reads the version from the app's own package info, which the platform always has for
            // the running app.
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getPendingCount() {
        // Delegates to the PendingTasks singleton's count.
        return PendingTasks.getInstance().getCount();
    }
}
