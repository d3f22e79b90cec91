package com.solvilio;

import static org.robolectric.Shadows.shadowOf;

import app.main.services.TripsService;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.solvilio.data.EventBusWrapper;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the app in Robolectric as a device does (the manifest's application, then the launcher
 * activity through its intent, or cold through the first call's when that is "activity") and plays the Dart side for the calls on the command line, given as
 * channel, method and JSON arguments, in order. It prints each reply and each activity that opens,
 * and saves a PNG of that activity's window under target/screens/. A call whose channel is
 * "activity" opens the activity class given as its method, with the JSON arguments as extras; one
 * whose channel is "listen" listens on the event channel given as its method and prints each event.
 * A call "broadcast" delivers a broadcast to the receiver class given as its method, with the JSON arguments as
 * extras, as an alarm would; it and "push" print the notifications posted and tap them.
 * A call "wifi" joins the Wi-Fi network named as its method; "tap" taps the view (or menu item) of the
 * shown screen whose id name is its method, else the view that shows it as text; "type" types
 * {"text": ...} into the view of that id name, else the method into the focused text field, else into the screen's
 * search (or text) field;
 * both reach the dialog, sheet or popup shown over the screen first, then the screen; "back" presses the
 * device's back key on the window on top; each saves a PNG and prints the texts shown after it.
 * Screens open over each other as on a device: the one below is paused and stopped, a finished one is
 * paused, stopped and destroyed, and the calls go on with the screen then on top. An activity that a
 * screen (the Flutter screen) started for a result hands its result back to it when it finishes; what native code
 * sends to Dart on the "legacy" and "com.solvilio/navigation" channels is printed.
 * As on a device, the network is up and the airline's services answer before the app starts (the
 * application is created on first use), and each configuration that the app takes from them is printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class Start {
    public static void main(String[] args) {
        // the test runs in Robolectric's class loader, so the calls travel as a system property
        System.setProperty("solvilio.start.calls", String.join("\u0000", args));
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(f -> System.out.println("failed: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test public void start() throws Exception {
        // as on a device, the network is up and the airline's services answer (on this machine) before the app
        // starts, so that its start-up reaches them: the version check, then the configuration from the services
        online();
        // the screens are shown on the device's display, as a device shows them: each activity's context is one of the
        // display's (Robolectric's own activity contexts have no display)
        System.setProperty("robolectric.createActivityContexts", "true");
        serve(Integer.getInteger("solvilio.services.port", bundledPort()));
        EventBusWrapper.bus.register(new ConfigurationChanges());
        android.app.Application app = RuntimeEnvironment.getApplication();
        System.out.println("application " + app.getClass().getName() + " started");
        bindAppServices(app);
        // a device's WebView starts the cookie sync manager (the web booking page syncs its cookies); Robolectric's does not
        android.webkit.CookieSyncManager.createInstance(app);
        providers(app);
        // the venue server that the maps SDK downloads from, on this machine
        com.dorvomex.venueserver.VenueServer.Companion.start();
        System.out.println("airline services at https://127.0.0.1:" + airline().getPort() + "/");

        // Dart's side, there before the app opens (a cold start may hand Dart a route at once): what native code sends to
        // Dart on the legacy and navigation channels is printed
        FlutterEngine engine = FlutterEngineCache.getInstance().get("solvilioFlutterEngine");
        for (String channel : new String[] {"legacy", "com.solvilio/navigation"}) {
            engine.getDartExecutor().setDartMethodCallHandler(channel, (call, result) -> {
                System.out.println(channel + " " + call.method + " " + call.arguments + " (native to Dart)");
                result.success(null);
            });
        }
        // Dart's side of the trips channel: Dart knows the trips that it fetches from the app (fetchTrips)
        engine.getDartExecutor().setDartMethodCallHandler("com.solvilio/trips", (call, result) -> {
            if (call.method.equals("doesTripExist")) result.success(TripsService.getInstance().getTrip((String) call.arguments) != null);
            else result.notImplemented();
        });
        String joined = System.getProperty("solvilio.start.calls", "");
        String[] args = joined.isEmpty() ? new String[0] : joined.split("\u0000", -1);
        // the app opens as its icon opens it, through the launcher's intent, as the first step (the screens that the
        // launcher starts open after it); when the first call is "activity", the app opens cold through that call's intent
        // instead (a shortcut, link or notification tapped with the app not running)
        Intent launch = args.length > 1 && args[0].equals("activity") ? null : app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch != null) {
            args = java.util.stream.Stream.concat(java.util.stream.Stream.of("activity", launch.getComponent().getClassName(), "{}"),
                    java.util.Arrays.stream(args)).toArray(String[]::new);
        }
        for (int i = 0; i + 1 < args.length; i += 3) {
            Object arguments = i + 2 < args.length ? decoded(JsonParser.parseString(args[i + 2])) : null;
            Activity shown = screens.isEmpty() ? null : shown();
            org.robolectric.shadows.ShadowToast.reset();
            boolean finger = args[i].equals("tap") || args[i].equals("type") || args[i].equals("back");
            if (args[i].equals("activity")) {
                // a screen opened by its class and extras (the link it opens on as "data"), as another app or a notification would
                open(i == 0 && launch != null ? launch : intent(app, args[i + 1], arguments));
            } else if (args[i].equals("link")) {
                // a tap on a link of the web page shown: the first link of the page whose URL holds the text given;
                // a page that the server answered with an error (the web view shows its error page) has no links to tap
                // (a page whose last URL is not an http(s) one, such as a javascript: URL, has none to read)
                android.webkit.WebView web = windows(shown).stream().map(Start::webView).filter(java.util.Objects::nonNull).findFirst().orElse(null);
                String page = web == null ? null : shadowOf(web).getLastLoadedUrl();
                String status = page == null ? "no web page on the screen" : !page.matches("(?i)https?://.*") ? "no http(s) page to read" : null;
                java.net.URLConnection connection = status != null ? null : new java.net.URL(page).openConnection();
                try {
                    int code = connection instanceof java.net.HttpURLConnection ? ((java.net.HttpURLConnection) connection).getResponseCode() : 200;
                    if (code >= 400) status = "answered " + code;
                } catch (java.io.IOException e) {
                    status = "not reached (" + e.getMessage() + ")";
                }
                String html = status == null ? new String(connection.getInputStream().readAllBytes(), "UTF-8") : "";
                java.util.regex.Matcher link = java.util.regex.Pattern.compile("href=\"([^\"]*" + java.util.regex.Pattern.quote(args[i + 1]) + "[^\"]*)\"").matcher(html);
                if (status != null) {
                    System.out.println("link " + args[i + 1] + ": " + (page == null ? "" : page + " ") + status);
                } else if (!link.find()) {
                    System.out.println("link " + args[i + 1] + ": none on " + page);
                } else {
                    System.out.println("link " + link.group(1) + " -> " + (shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)) ? "taken by the app" : "loaded by the page"));
                    screen(shown);
                }
            } else if (args[i].equals("listen")) {
                // Dart listening on an event channel: each event is printed as it comes
                String channel = args[i + 1];
                engine.getDartExecutor().listenFromDart(channel, arguments, new io.flutter.plugin.common.EventChannel.EventSink() {
                    @Override public void success(Object event) { System.out.println("event " + channel + " " + event); }

                    @Override public void error(String code, String message, Object details) { System.out.println("event " + channel + " error " + code + ": " + message); }

                    @Override public void endOfStream() { System.out.println("event " + channel + " ended"); }
                });
                System.out.println("listening on " + channel);
            } else if (args[i].equals("broadcast")) {
                // the device delivers a broadcast (an alarm's, which the app's missing alarm code would set) to the receiver of
                // this class with the extras given, as to any receiver of the app, declared or not: a new instance of the class
                // for each broadcast, whose onReceive gets the app's context; the notifications it posted are printed and tapped
                String receiver = args[i + 1];
                Intent intent = intent(app, receiver, arguments);
                notified(app, "broadcast " + receiver, () -> {
                    Class.forName(receiver).asSubclass(android.content.BroadcastReceiver.class).getDeclaredConstructor().newInstance().onReceive(app, intent);
                    shadowOf(android.os.Looper.getMainLooper()).idle();
                });
            } else if (args[i].equals("push")) {
                // the device's push client: "token" hands the app a new push token, "message" a push message
                push(app, args[i + 1], (java.util.Map<?, ?>) arguments);
            } else if (args[i].equals("wifi")) {
                // the device joins the Wi-Fi network of this name (SSID), as the user would in the device's settings
                android.net.wifi.WifiInfo info = org.robolectric.shadows.ShadowWifiInfo.newInstance();
                shadowOf(info).setSSID(args[i + 1]);
                shadowOf((android.net.wifi.WifiManager) app.getSystemService(android.content.Context.WIFI_SERVICE)).setConnectionInfo(info);
                app.sendBroadcast(new Intent(android.net.wifi.WifiManager.NETWORK_STATE_CHANGED_ACTION));
                System.out.println("wifi " + args[i + 1] + " joined");
                screen(shown, shown.getClass().getSimpleName() + "-wifi");
            } else if (args[i].equals("back")) {
                // the device's back key, on the window on top: a dialog or sheet over the screen, else the screen
                View top = windows(shown).get(0);
                boolean taken = top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK))
                        & top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
                System.out.println("back -> " + (taken ? "taken" : "nothing listens"));
                screen(shown, shown.getClass().getSimpleName() + "-back");
            } else if (finger) {
                // a finger on the shown screen, in the window on top first (a dialog, sheet or popup over the screen, then the
                // screen's own): the view whose id name is the method, else the options menu item of that id, else the view
                // that shows the method as its text to the user (not a text field that holds it), scrolled to, or the nearest
                // view above it that takes taps, or the item of the list that holds it; a hidden or disabled view or item takes no tap.
                // "type" types {"text": ...} into that view, or the method itself into the focused text field, else into the top
                // window's search field (else its text field) when no view has that id name
                String name = args[i + 1];
                int id = shown.getResources().getIdentifier(name, "id", shown.getPackageName());
                java.util.List<View> windows = windows(shown);
                View view = id == 0 ? null : windows.stream().<View>map(w -> w.findViewById(id)).filter(java.util.Objects::nonNull).findFirst().orElse(null);
                android.view.Menu menu = shadowOf(shown).getOptionsMenu();
                android.view.MenuItem item = id == 0 || menu == null ? null : menu.findItem(id);
                String done;
                if (args[i].equals("type")) {
                    Object given = arguments instanceof java.util.Map ? ((java.util.Map<?, ?>) arguments).get("text") : null;
                    String text = given == null ? name : given.toString();
                    // a keyboard types into the focused text field of the window on top that takes focus (not a popup's)
                    View focused = windows.stream().filter(w -> !(w.getLayoutParams() instanceof android.view.WindowManager.LayoutParams)
                            || (((android.view.WindowManager.LayoutParams) w.getLayoutParams()).flags & android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0)
                            .findFirst().map(View::findFocus).orElse(null);
                    View field = view != null ? view : focused instanceof android.widget.TextView && focused.onCheckIsTextEditor() ? focused : null;
                    for (int w = 0; field == null && w < windows.size(); w++) {
                        java.util.List<View> views = views(windows.get(w), new java.util.ArrayList<>());
                        field = views.stream().filter(v -> v instanceof android.widget.SearchView).findFirst()
                                .orElse(views.stream().filter(v -> v instanceof android.widget.EditText && v.isShown()).findFirst().orElse(null));
                    }
                    if (field instanceof android.widget.SearchView) ((android.widget.SearchView) field).setQuery(text, false);
                    else if (field instanceof android.widget.TextView) ((android.widget.TextView) field).setText(text);
                    done = field == null ? "no such view on the screen" : "typed";
                } else if (view == null && item != null) {
                    // an options menu item (in the action bar or its overflow) as a finger reaches it: a hidden or disabled one takes no tap
                    done = !item.isVisible() ? "not shown" : !item.isEnabled() ? "disabled"
                            : menu.performIdentifierAction(id, 0) ? "taken by the menu" : "nothing listens";
                } else {
                    // a finger on a view that takes no taps lands on what takes them inside it (a date field's own button)
                    if (view != null && !takesTaps(view)) view = views(view, new java.util.ArrayList<>()).stream().filter(v -> v.isShown() && takesTaps(v)).findFirst().orElse(view);
                    if (view == null) {
                        java.util.List<View> views = new java.util.ArrayList<>();
                        windows.forEach(w -> views(w, views));
                        view = views.stream().filter(v -> v instanceof android.widget.TextView && v.isShown()
                                && name.contentEquals(((android.widget.TextView) v).getText()))
                                .min(java.util.Comparator.<View, Boolean>comparing(v -> v instanceof android.widget.EditText)
                                        .thenComparing(v -> !takesTaps(tapped(v)))).map(Start::tapped).orElse(null);
                    }
                    android.widget.AdapterView<?> list = view != null && !view.isClickable() && view.getParent() instanceof android.widget.AdapterView
                            ? (android.widget.AdapterView<?>) view.getParent() : null;
                    int position = list == null ? -1 : list.getPositionForView(view);
                    // a check box or switch takes the tap by toggling, with or without a listener
                    boolean checked = view instanceof android.widget.Checkable && ((android.widget.Checkable) view).isChecked();
                    done = view == null ? "no such view on the screen"
                            : !view.isShown() || !view.isEnabled() ? (view.isShown() ? "disabled" : "not shown")
                            : (list != null ? list.performItemClick(view, position, list.getItemIdAtPosition(position)) : view.performClick())
                            || view instanceof android.widget.Checkable && ((android.widget.Checkable) view).isChecked() != checked ? "taken" : "nothing listens";
                }
                System.out.println(args[i] + " " + name + " -> " + done);
                screen(shown, shown.getClass().getSimpleName() + "-" + args[i] + "-" + name.replaceAll("[^A-Za-z0-9_]", "_"));
            } else {
                PluginChannels.Reply reply = PluginChannels.call(engine, args[i], args[i + 1], arguments);
                String answer = !reply.done ? "no reply"
                        : reply.notImplemented ? "not implemented"
                        : reply.code != null ? "error " + reply.code + ": " + reply.message
                        : "reply " + reply.value;
                System.out.println(args[i] + " " + args[i + 1] + " -> " + answer);
            }
            // the screens that the step started open over the one shown, in the order they were started (Robolectric hands
            // the last one first), so that the last one shows on top; then those that finished close, as on a device (only
            // the screen on top resumes), and what a screen below starts as it resumes or takes a result opens in turn
            for (java.util.LinkedList<Intent> started = new java.util.LinkedList<>(); ; started.clear()) {
                for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) started.addFirst(next);
                if (started.isEmpty() && !close()) break;
                for (Intent next : started) {
                    // the screen that started it, for its result (the Flutter screen's bridge) or for none: Robolectric keeps the
                    // starts for a result of all screens in one list, so the one that asked is the top one that stays
                    Screen requester = null;
                    ShadowActivity.IntentForResult forResult = screens.isEmpty() ? null : shadowOf(screens.peek().controller.get()).peekNextStartedActivityForResult();
                    if (forResult != null && forResult.intent.filterEquals(next)) {
                        shadowOf(screens.peek().controller.get()).getNextStartedActivityForResult();
                        requester = screens.stream().filter(s -> !s.controller.get().isFinishing()).findFirst().orElse(screens.peek());
                    }
                    // an activity's startActivity is a start for no result (request code -1)
                    if (requester == null || forResult.requestCode < 0) forResult = null;
                    if (open(next) != null) {
                        screens.peek().forResult = forResult;
                        screens.peek().requester = forResult == null ? null : requester.controller.get();
                    }
                    close();
                }
            }
            // the toasts that the step showed
            int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
            if (toasts > 0) {
                System.out.println("toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + (toasts > 1 ? " (the last of " + toasts + " toasts)" : ""));
            }
            if (finger) {
                java.util.List<View> views = new java.util.ArrayList<>();
                windows(shown()).forEach(w -> views(w, views));
                System.out.println("shown: " + views.stream()
                        .filter(v -> v instanceof android.widget.TextView && v.isShown() && v.getGlobalVisibleRect(new android.graphics.Rect())
                                && ((android.widget.TextView) v).length() > 0)
                        .map(v -> ((android.widget.TextView) v).getText().toString()).collect(java.util.stream.Collectors.toList()));
            }
        }
    }

    /**
     * The device's push client: "token" starts the app's token-refresh service with the token given
     * as {"token": ...}, as the client does when it issues one; "message" hands the app's messaging
     * service a message with the collapse key "collapseKey" and the other fields as its data, then
     * prints each notification posted and opens (taps) its content intent.
     */
    private static void push(android.app.Application app, String kind, java.util.Map<?, ?> arguments) throws Exception {
        if (kind.equals("message")) {
            java.util.Map<String, String> data = new java.util.HashMap<>();
            arguments.forEach((k, v) -> { if (!k.equals("collapseKey")) data.put(k.toString(), String.valueOf(v)); });
            com.google.firebase.messaging.RemoteMessage message = new com.google.firebase.messaging.RemoteMessage.Builder("push@solvilio")
                    .setCollapseKey((String) arguments.get("collapseKey")).setData(data).build();
            notified(app, "push message", () -> Robolectric.buildService(com.solvilio.notifications.SolvilioFcmListenerService.class).create().get().onMessageReceived(message));
        }
        if (kind.equals("token")) {
            Intent refresh = new Intent(com.google.firebase.iid.FirebaseInstanceIdService.ACTION_TOKEN_REFRESH)
                    .setClassName(app, "com.solvilio.notifications.SolvilioInstanceIDListenerService")
                    .putExtra("token", String.valueOf(arguments.get("token")));
            Robolectric.buildService(com.solvilio.notifications.SolvilioInstanceIDListenerService.class, refresh).create().startCommand(0, 1);
            System.out.println("push token -> " + shared.app.services.PushNotificationManager.getInstance().getPushToken()
                    + " (Adobe push identifier " + com.adobe.marketing.mobile.MobileCore.getPushIdentifier() + ")");
        }
    }

    /** A step of the device's that may throw. */
    private interface Step {
        void run() throws Exception;
    }

    /**
     * Runs the step, then prints each notification that it posted and taps it: its content intent opens its
     * activity, or starts its service (which may open one).
     */
    private static void notified(android.app.Application app, String step, Step posting) throws Exception {
        android.app.NotificationManager manager = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // the manager's list is in no order of posting: the step's notifications are those that were not there before
        java.util.Set<android.app.Notification> before = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
        before.addAll(shadowOf(manager).getAllNotifications());
        posting.run();
        java.util.List<android.app.Notification> posted = shadowOf(manager).getAllNotifications().stream()
                .filter(n -> !before.contains(n)).collect(java.util.stream.Collectors.toList());
        System.out.println(step + " -> " + posted.size() + " notification(s)");
        for (android.app.Notification notification : posted) {
            System.out.println("notification: " + shadowOf(notification).getContentTitle() + " / " + shadowOf(notification).getContentText());
            if (notification.contentIntent == null) continue;
            Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
            if (!shadowOf(notification.contentIntent).isServiceIntent()) open(tap);
            else Robolectric.buildService(Class.forName(tap.getComponent().getClassName()).asSubclass(android.app.Service.class), tap).create().startCommand(0, 1);
        }
    }

    /** An intent to the app's component of this class, with the arguments as string extras ("data" as its link). */
    private static Intent intent(android.app.Application app, String component, Object arguments) {
        Intent intent = new Intent().setClassName(app, component);
        if (arguments instanceof java.util.Map) {
            ((java.util.Map<?, ?>) arguments).forEach((k, v) -> {
                if (k.equals("data")) intent.setData(android.net.Uri.parse(String.valueOf(v)));
                else intent.putExtra(k.toString(), String.valueOf(v));
            });
        }
        return intent;
    }

    /**
     * Starts the airline's services (stubs/com/solvilio/airline) on this machine, on the port of the
     * setting solvilio.services.port (default: the port that config.json's service URLs name; the
     * tests' is 0, a free one, so that runs side by side don't meet). On another port the app is given
     * config.json with that port, as a configuration from the server would come. The JVM trusts the
     * services' CA beside its own, as a device would with that CA installed. Clients built before
     * either trust no other CA and know no other port: the app's API client is built again on its
     * next use.
     */
    public static com.solvilio.airline.AirlineServer airline() throws Exception {
        com.solvilio.data.config.ConfigurationManager configuration = com.solvilio.data.config.ConfigurationManager.getInstance();
        String serverHost = configuration.getGeneralConfigurationProperty(com.solvilio.data.config.Config.SERVER_HOST_PROPERTY);
        com.solvilio.airline.AirlineServer server = serve(Integer.getInteger("solvilio.services.port", java.net.URI.create(serverHost).getPort()));
        String origin = "https://127.0.0.1:" + server.getPort() + "/";
        if (!serverHost.startsWith(origin)) {
            String json = app.core.platform.AssetReader.INSTANCE.readAsset(com.solvilio.data.config.ConfigurationManager.CONFIG_FILE_NAME);
            configuration.config = com.solvilio.data.json.Json.getGson().fromJson(json.replaceAll("https://127\\.0\\.0\\.1:\\d+/", origin),
                    com.solvilio.data.config.Config.class);
            com.solvilio.api.ApiClient.instance = null;
        }
        return server;
    }

    /** Starts the airline's services on [port] (once per run) and makes the JVM trust their CA; needs no app. */
    private static com.solvilio.airline.AirlineServer serve(int port) throws Exception {
        com.solvilio.airline.AirlineServer server = com.solvilio.airline.AirlineServer.start(port);
        String store = System.getProperty("javax.net.ssl.trustStore");
        java.security.KeyStore trusted = java.security.KeyStore.getInstance("PKCS12");
        char[] password = "changeit".toCharArray();
        try (java.io.InputStream in = java.nio.file.Files.newInputStream(store != null ? java.nio.file.Paths.get(store)
                : java.nio.file.Paths.get(System.getProperty("java.home"), "lib", "security", "cacerts"))) {
            trusted.load(in, password);
        }
        if (trusted.getCertificateAlias(server.getRootCertificate()) == null) {
            trusted.setCertificateEntry("airline-services-" + server.getPort(), server.getRootCertificate());
            File file = File.createTempFile("airline-trust", ".p12");
            file.deleteOnExit();
            try (OutputStream out = new FileOutputStream(file)) {
                trusted.store(out, password);
            }
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
            System.setProperty("javax.net.ssl.trustStore", file.getPath());
            com.solvilio.api.ApiClient.instance = null;
        }
        return server;
    }

    /** The port of config.json's service URLs, read before the app starts from the assets that Robolectric gives it. */
    private static int bundledPort() throws Exception {
        java.util.Properties robolectric = new java.util.Properties();
        try (java.io.InputStream in = Start.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
            robolectric.load(in);
        }
        String json = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(robolectric.getProperty("android_merged_assets"),
                com.solvilio.data.config.ConfigurationManager.CONFIG_FILE_NAME)), java.nio.charset.StandardCharsets.UTF_8);
        return java.net.URI.create(JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("generalConfiguration")
                .get(com.solvilio.data.config.Config.SERVER_HOST_PROPERTY).getAsString()).getPort();
    }

    /**
     * The device's network reaches the internet, as a device's does: Robolectric's default network (its mobile
     * one, id 0) has no capabilities. Its state is the shadow's own (static), so this needs no app.
     */
    public static void online() {
        android.net.NetworkCapabilities internet = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        new org.robolectric.shadows.ShadowConnectivityManager().setNetworkCapabilities(org.robolectric.shadows.ShadowNetwork.newInstance(0), internet);
    }

    /** Prints each configuration that the app takes (from its services) as it comes. */
    public static class ConfigurationChanges {
        @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.ASYNC)
        public void onEvent(com.solvilio.event.ConfigurationChangedEvent event) {
            System.out.println("configuration taken from the airline's services (ConfigurationChangedEvent): serverHost "
                    + com.solvilio.data.config.ConfigurationManager.getInstance().getGeneralConfigurationProperty(com.solvilio.data.config.Config.SERVER_HOST_PROPERTY));
        }
    }

    /** JSON as Flutter's message codec hands it to native code: HashMap, ArrayList, Integer/Long, Double. */
    private static Object decoded(JsonElement json) {
        if (json.isJsonObject()) {
            java.util.Map<String, Object> map = new java.util.HashMap<>();
            json.getAsJsonObject().entrySet().forEach(e -> map.put(e.getKey(), decoded(e.getValue())));
            return map;
        }
        if (json.isJsonArray()) {
            java.util.List<Object> list = new java.util.ArrayList<>();
            json.getAsJsonArray().forEach(e -> list.add(decoded(e)));
            return list;
        }
        if (json.isJsonNull()) return null;
        com.google.gson.JsonPrimitive value = json.getAsJsonPrimitive();
        if (value.isBoolean()) return value.getAsBoolean();
        if (value.isString()) return value.getAsString();
        String number = value.getAsString();
        if (number.matches("-?\\d+")) {
            long whole = Long.parseLong(number);
            return whole == (int) whole ? (Object) (int) whole : (Object) whole;
        }
        return value.getAsDouble();
    }

    /** The trips service reads its kept trips anew from the device (Robolectric keeps its singleton across tests). */
    public static void forgetTrips() throws Exception {
        java.lang.reflect.Field kept = TripsService.class.getDeclaredField("trips");
        kept.setAccessible(true);
        kept.set(TripsService.getInstance(), null);
    }

    /** The device's part of installing the content providers that the manifest declares (Robolectric installs none). */
    public static void providers(android.app.Application app) throws Exception {
        for (android.content.pm.ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PROVIDERS | android.content.pm.PackageManager.GET_META_DATA).providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(android.content.ContentProvider.class)).create(provider);
        }
    }

    /**
     * The host's part of binding the app's own services: each service that the manifest declares is
     * created on its first bind and hands its binder to the intents that name it; one whose class the
     * app lacks can't be bound.
     */
    private static void bindAppServices(android.app.Application app) throws Exception {
        android.content.pm.PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_SERVICES);
        for (android.content.pm.ServiceInfo service : info.services) {
            ComponentName component = new ComponentName(app.getPackageName(), service.name);
            Class<? extends android.app.Service> type;
            try {
                type = Class.forName(service.name).asSubclass(android.app.Service.class);
            } catch (ClassNotFoundException e) {
                shadowOf(app).declareComponentUnbindable(component);
                continue;
            }
            java.util.List<Intent> intents = new java.util.ArrayList<>();
            intents.add(new Intent().setComponent(component));
            for (ResolveInfo r : app.getPackageManager().queryIntentServices(new Intent().setPackage(app.getPackageName()),
                    android.content.pm.PackageManager.GET_RESOLVED_FILTER)) {
                if (r.serviceInfo.name.equals(service.name) && r.filter != null) {
                    for (int i = 0; i < r.filter.countActions(); i++) {
                        intents.add(new Intent(r.filter.getAction(i)).setComponent(component));
                    }
                }
            }
            android.app.Service created = Robolectric.buildService(type, intents.get(0)).create().get();
            for (Intent intent : intents) {
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, created.onBind(intent));
            }
        }
    }

    /** The task's screens as the device keeps them, the one shown first. */
    private static final java.util.Deque<Screen> screens = new java.util.ArrayDeque<>();

    /** A screen of the task: its activity's controller and the state that the device has brought it to. */
    private static class Screen {
        final org.robolectric.android.controller.ActivityController<? extends Activity> controller;
        /** What the screen that started this one for its result asked for, and that screen's activity, else null. */
        ShadowActivity.IntentForResult forResult;
        Activity requester;
        boolean paused;
        boolean stopped;

        Screen(org.robolectric.android.controller.ActivityController<? extends Activity> controller) { this.controller = controller; }

        void pause() {
            if (!paused) controller.pause();
            paused = true;
        }

        void stop() {
            pause();
            if (!stopped) controller.stop();
            stopped = true;
        }

        void resume() {
            if (stopped) controller.restart();
            if (paused) controller.resume();
            paused = stopped = false;
        }
    }

    /** The activity of the screen shown. */
    private static Activity shown() {
        return screens.peek().controller.get();
    }

    /**
     * Opens the activity for the intent over the screen shown, as a device does: the screen below is paused, the new
     * one created, started and resumed, and the one below stopped once the new one shows.
     */
    private static Activity open(Intent intent) throws Exception {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            System.out.println("activity for " + intent + (intent.getData() == null ? "" : " (" + intent.getDataString() + ")") + ": none on this device");
            return null;
        }
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Screen below = screens.peek();
        if (below != null) below.pause();
        Screen opened = new Screen(Robolectric.buildActivity(type, intent).setup());
        screens.push(opened);
        Activity activity = opened.controller.get();
        if (below != null && !activity.isFinishing()) below.stop();
        System.out.println("activity " + type.getName());
        screen(activity);
        return activity;
    }

    /**
     * Closes the screens that finished, as a device does (paused, stopped, destroyed), but the one on top when all have
     * finished (a launch that opened nothing); the result of one that a screen started for a result goes back to that
     * screen, and the screen then on top is resumed. Tells whether one closed.
     */
    private static boolean close() throws Exception {
        boolean closed = false;
        boolean allFinished = screens.stream().allMatch(screen -> screen.controller.get().isFinishing());
        for (java.util.Iterator<Screen> it = screens.iterator(); it.hasNext(); ) {
            Screen finished = it.next();
            Activity activity = finished.controller.get();
            if (!activity.isFinishing() || (allFinished && finished == screens.peek())) continue;
            finished.stop();
            finished.controller.destroy();
            it.remove();
            closed = true;
            if (finished.forResult != null) {
                int code = shadowOf(activity).getResultCode();
                Intent data = shadowOf(activity).getResultIntent();
                System.out.println("activity " + activity.getClass().getName() + " finished with result " + code + " " + (data == null ? null : data.getDataString()));
                shadowOf(finished.requester).receiveResult(finished.forResult.intent, code, data);
            } else {
                System.out.println("activity " + activity.getClass().getName() + " finished");
            }
        }
        if (closed) {
            screens.peek().resume();
            screen(shown());
        }
        return closed;
    }

    /** Lets the activity run for a few seconds, then saves a PNG of its window. */
    private static void screen(Activity activity) throws Exception {
        screen(activity, activity.getClass().getSimpleName());
    }

    /** The same, under this name; the dialogs, sheets and popups over the activity are drawn where they show. */
    private static void screen(Activity activity, String name) throws Exception {
        for (int i = 0; i < 60; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        java.util.List<View> windows = windows(activity);
        java.util.Collections.reverse(windows);
        for (View root : windows) {
            android.view.WindowManager.LayoutParams params = (android.view.WindowManager.LayoutParams) root.getLayoutParams();
            if (params != null && (params.flags & android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(android.graphics.Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
            }
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to " + file.getPath());
    }

    /** The windows that the activity shows, the one on top first: its dialogs, sheets and popups, then its own. */
    private static java.util.List<View> windows(Activity activity) {
        java.util.List<View> windows = new java.util.ArrayList<>();
        for (View root : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
            android.content.Context context = root.getContext();
            while (!(context instanceof Activity) && context instanceof android.content.ContextWrapper) context = ((android.content.ContextWrapper) context).getBaseContext();
            if (context == activity && root != activity.getWindow().getDecorView() && root.getVisibility() == View.VISIBLE) windows.add(0, root);
        }
        windows.add(activity.getWindow().getDecorView());
        return windows;
    }

    /** What a finger on the view taps: the view, else the nearest view above it that takes taps or is an item of a list. */
    private static View tapped(View view) {
        while (!takesTaps(view) && view.getParent() instanceof View) view = (View) view.getParent();
        return view;
    }

    private static boolean takesTaps(View view) {
        return view.isClickable() || view.getParent() instanceof android.widget.AdapterView;
    }

    /** The views of the tree under view, in drawing order. */
    private static java.util.List<View> views(View view, java.util.List<View> found) {
        found.add(view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) views(((android.view.ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    private static android.webkit.WebView webView(View view) {
        if (view instanceof android.webkit.WebView) return (android.webkit.WebView) view;
        if (!(view instanceof android.view.ViewGroup)) return null;
        for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.webkit.WebView found = webView(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
