/*
 * Shows a booking web page in a WebView. The page address arrives in a sticky
 * NavigateToWebBookingEvent, delivered when the activity registers with the event bus at the end
 * of onResume. loadPage configures the WebView and installs a client that switches between the
 * loader, page and error views and decides which links stay inside the WebView. It then clears all
 * WebView cookies, reads the single sign-on session cookies on an io thread, writes them for the
 * page's host on the main thread, and only then loads the URL. onPause clears the subscription
 * held in disposables and unregisters from the bus.
 */
package com.solvilio.views.activities;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.MenuItemCompat;

import com.solvilio.R;
import com.solvilio.data.FailureResult;
import com.solvilio.data.config.ConfigurationManager;
import com.solvilio.event.BookingErrorEncounteredEvent;
import com.solvilio.event.navigation.LaunchBrowserEvent;
import com.solvilio.event.navigation.NavigateToBookingEvent;
import com.solvilio.event.navigation.NavigateToWebBookingEvent;
import com.solvilio.model.sso.SessionCookieManager;
import com.solvilio.model.sso.SingleSignOnAuthentication;
import com.solvilio.views.nbook.NativeBookingToolBar;

import app.common.auth.store.AuthStoreKeys;
import app.common.services.ApiSession;
import core.app.helpers.BrowserLauncher;
import com.solvilio.data.EventBusWrapper;
import com.solvilio.data.network.Network;
import app.core.ui.activities.LoadRunnable;
import app.common.ui.messages.ErrorDialogs;

import butterknife.ButterKnife;

import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Displays the booking webpage
 */
public class BookingWebActivity extends BaseActivity
{
    public WebView webView;
    public NativeBookingToolBar toolbar;

    /**
     * The page address taken from the navigation event; loadPage, the cookie step and getSafeUrl
     * all read it.
     */
    public String url;
    public CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onBackPressed()
    {
        // Back first walks the WebView's own history and leaves the activity only when there is
        // nothing left to go back to.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_webview);
        ButterKnife.bind(this);
        setupToolbar(R.string.book_flight_text, false);

        final Window window = getWindow();
        // Sets a white status bar together with the light-status-bar flag, which draws the status
        // bar icons dark so they stay visible against white.
        window.setStatusBarColor(getResources().getColor(R.color.white, getTheme()));

        final View decor = getWindow().getDecorView();
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_booking_webview, menu);

        int sdk = Build.VERSION.SDK_INT;

        MenuItem searchItem = menu.findItem(R.id.action_search);
        String buttonText = getString(R.string.accessibility_button_role);
        // Appends the localised button-role word to the search item's existing content
        // description, so screen readers announce it as a button.
        MenuItemCompat.setContentDescription(searchItem, searchItem.getContentDescription() + ", " + buttonText);

        return super.onCreateOptionsMenu(menu);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NavigateToWebBookingEvent event)
    {
        // Removed before loading so the same URL is not loaded again when the activity registers
        // on a later resume.
        EventBusWrapper.INSTANCE.removeStickyEvent(event);
        url = event.getUrl();

        new StringBuilder()
            .append("Parsing event :")
            .append(url)
            .toString();

        // loadPage needs webView, which ButterKnife bound in onCreate; since registration happens
        // only in onResume, the view is already bound here.
        loadPage();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if (id == R.id.action_search)
        {
            // show confirmation dialog before returning to the search
            new AlertDialog.Builder(this)
                .setTitle(R.string.booking_search_confirmation_title)
                .setMessage(R.string.booking_search_confirmation_message)
                .setPositiveButton(R.string.booking_search_confirmation_search_text, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("reset", false);

                        EventBusWrapper.INSTANCE.post(new NavigateToBookingEvent(BookingWebActivity.this,
                            bundle,
                            true));
                    }
                })
                .setNegativeButton(R.string.booking_search_confirmation_cancel_text, null)
                .show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        EventBusWrapper.INSTANCE.unregister(this);
        // Disposing a cookie fetch that is still in flight means its completion cannot call
        // loadUrl after the activity has paused.
        disposables.clear();

        beforePause();

        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        afterResume();

        // The left button is hidden and its space is kept as 48dp of left padding.
        toolbar.hideLeftButton();
        toolbar.setPaddingLeft(Math.round(getResources().getDimension(R.dimen.standard_component_48_dp)));

        // Registering last means a pending sticky navigation event runs loadPage only after
        // afterResume and the toolbar setup have finished.
        EventBusWrapper.INSTANCE.register(this);
    }

    public void loadPage()
    {
        // The loader appears at once, before any cookies are fetched. It is hidden either when a
        // page finishes or when the cookie step fails.
        findViewById(R.id.pb_content_loader).setVisibility(View.VISIBLE);
        webView.getSettings().setBuiltInZoomControls(true);
        // JavaScript must stay enabled because onPageFinished injects a class through
        // evaluateJavascript.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // allow remote debugging of the web content in debuggable builds
        if ((0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)))
        {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // Offline, the WebView uses cached copies even when they are expired and goes to the
        // network only if nothing is cached; online it follows normal cache rules.
        if (Network.INSTANCE.isOnline()) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        webView.setWebViewClient(new WebViewClient()
        {
            // Set by either error callback, cleared when a page starts and read in onPageFinished.
            public boolean hasError = false;

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);

                View loaderView = findViewById(R.id.pb_content_loader);
                if(loaderView != null) {
                    loaderView.setVisibility(View.GONE);
                }

                // On failure the WebView stays hidden from onPageStarted, and both the error
                // container and a dialog are shown. The dialog reports a missing network when
                // offline and an unknown failure otherwise.
                if(hasError) {
                    webView.setVisibility(View.GONE);
                    findViewById(R.id.no_content_error_container).setVisibility(View.VISIBLE);

                    FailureResult error =
                                    new FailureResult(!Network.INSTANCE.isOnline() ?
                                        FailureResult.FailureType.NETWORK_UNAVAILABLE
                                        : FailureResult.FailureType.UNKNOWN);
                    ErrorDialogs.show(BookingWebActivity.this, error);
                }
                else  {
                    // Appends embedded-apps to the className of the page's root html element; the
                    // leading space keeps it separate from any classes already there.
                    String addNativeBookingClass = "document.getElementsByTagName('html')[0].className += ' embedded-apps';";
                    webView.evaluateJavascript(addNativeBookingClass, new ValueCallback<String>()
                        {
                            @Override
                            public void onReceiveValue(final String result)
                            {
                                // continue after a short delay
                                new Handler(getMainLooper()).postDelayed(new LoadRunnable(BookingWebActivity.this), 250);
                            }
                        }
                    );
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);

                hasError = false;
                // Every page start, including navigation inside the WebView, hides the page and
                // error views and shows the loader until onPageFinished.
                webView.setVisibility(View.GONE);
                findViewById(R.id.no_content_error_container).setVisibility(View.GONE);
                findViewById(R.id.pb_content_loader).setVisibility(View.VISIBLE);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                hasError = true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
            {
                // The default handling cancels the load. The flag is raised only when the failing
                // URL is the page's own URL, so an SSL error on a sub-resource does not mark the
                // page as failed.
                super.onReceivedSslError(view, handler, error);
                if(error.getUrl() != null && error.getUrl().equals(view.getUrl())) {
                    hasError = true;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String parsedUrl)
            {
                // if booking has finished, then the url is returned to this client here. analyse the url to determine if each screen will be kept with webview

                if (parsedUrl.contains("book-trip/flight") || parsedUrl.contains("reserver-voyage/vol"))
                {
                    // Either in /book-trip/flight or /reserver-voyage/vol in French.
                    /*
                     * Whenever these URLs come up we need to intercept so we can
                     * get the query params, read the status of the booking and finish
                     * WebView page since its job is done.
                     */

                    HttpUrl httpUrl = HttpUrl.parse(parsedUrl);
                    // An unparseable URL is left for the WebView to load instead of closing the
                    // activity.
                    if (httpUrl == null) return false;

                    // Example: a completion URL with errorCode=X publishes a
                    // BookingErrorEncounteredEvent carrying X and then finishes; without that
                    // parameter the activity simply finishes.
                    String errorCode = httpUrl.queryParameter("errorCode");
                    if (errorCode != null) {
                        EventBusWrapper.INSTANCE.publish(new BookingErrorEncounteredEvent(errorCode));
                    }
                    finish();
                    return true;
                }

                // When BrowserLauncher accepts the URL, this activity closes as well.
                if(BrowserLauncher.INSTANCE.launch(parsedUrl, BookingWebActivity.this)) {
                    finish();
                    return true;
                }

                String urlMatch = ConfigurationManager.getInstance().getConfiguredUrl("bookingMenuFlightsWebseal");
                // Only the part before the query is matched, so a configured value path?a=1
                // becomes path and keeps any URL containing path inside the WebView.
                if(urlMatch.contains("?")) {
                    urlMatch = urlMatch.substring(0, urlMatch.indexOf("?"));
                }

                if(parsedUrl.contains(urlMatch)) {
                    return false;
                }
                else {
                    // Each entry is matched as a substring anywhere in the URL; a null list keeps
                    // nothing back.
                    List<String> urls = ConfigurationManager.getInstance().getWebViewConfig().getUrlsToKeepWithinWebview();
                    if(urls != null) {
                        for(String url : urls) {
                            boolean matchFound = parsedUrl.contains(url);
                            if(matchFound) {
                                return false;
                            }
                        }
                    }

                    if (URLUtil.isHttpUrl(parsedUrl) || URLUtil.isHttpsUrl(parsedUrl)) {
                        // URL goes to a web page, display in an external browser.
                        LaunchBrowserEvent event = new LaunchBrowserEvent(BookingWebActivity.this, parsedUrl);
                        EventBusWrapper.INSTANCE.post(event);
                        return true;
                    } else {
                        // URL goes to an application link, start the external application.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(parsedUrl));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // no installed app handles this link; it is not opened
                        }
                        // Returning true even when no app accepts the link stops the WebView from
                        // trying to load a non-web scheme itself.
                        return true;
                    }
                }
            }

        });

        // Clears all WebView cookies before the session cookies below are written, so cookies left
        // by an earlier session are not sent with the new page.
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();

        // Chain observables to ensure cookies set before loading take place
        // The signed-in session's single sign-on cookies (none when no one is signed in), for this page's host
        disposables.add(Maybe.fromCallable(() -> ApiSession.getSingleSignOnAuthentication(AuthStoreKeys.SSO_AUTH))
            .map(SingleSignOnAuthentication::getSessionCookies)
            .toObservable()
            .map(sessionCookies -> {
                List<Cookie> cookies = new ArrayList<>();
                // Each session cookie string is parsed for the page's scheme and host. getSafeUrl
                // keeps a null url out of Uri.parse, and strings that parse to null are dropped.
                Uri page = Uri.parse(getSafeUrl());
                for (String sessionCookie : sessionCookies) {
                    Cookie cookie = SessionCookieManager.fromCookieString(sessionCookie, page.getScheme() + "://" + page.getHost());
                    if (cookie != null) cookies.add(cookie);
                }
                return cookies;
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(cookies ->
                {
                    // The parsed cookies are filtered by SessionCookieManager.getCookies, given
                    // whether url is https. Each remaining cookie is set for the scheme and host
                    // of url, and a flush then stores them before the page loads.
                    List<Cookie> okCookies = SessionCookieManager.getCookies(cookies, URLUtil.isHttpsUrl(url));
                    if(!okCookies.isEmpty())
                    {
                        for (Cookie cookie : okCookies) {
                            Uri originalUri = Uri.parse(url);
                            String domain = originalUri.getScheme() + "://" + originalUri.getHost();

                            String cookieString = cookie.toString();
                            CookieManager.getInstance().setCookie(domain, cookieString);
                        }

                        CookieManager.getInstance().flush();
                    }
                },
                throwable -> {
                    // the page is then not loaded; the loader is hidden and an error shown
                    findViewById(R.id.pb_content_loader).setVisibility(View.GONE);
                    ErrorDialogs.show(BookingWebActivity.this,
                        new FailureResult(FailureResult.FailureType.UNKNOWN));
                },
                () ->
                {
                    // Runs after onNext has written the cookies, or directly when there was no
                    // session, so the page is requested only once the cookies are in place.
                    String safeUrl = getSafeUrl();
                    webView.loadUrl(safeUrl);
                }
            ));
    }

    public String getSafeUrl()
    {
        // Returns an empty string instead of null, so the page parse in the cookie step and
        // loadUrl never receive null.
        return (null == url) ? "" : url;
    }
}
