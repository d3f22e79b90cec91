/*
 * Volley HTTP stack built on HttpURLConnection, with each connection wrapped for Firebase
 * Performance monitoring. executeRequest merges request and additional headers, applies an
 * optional URL rewriter, and for URLs HttpAuthConnection accepts adds a DID hash, a user agent and
 * the current auth token, the token going into an AT header and, for non-image requests, an AT
 * query parameter. It then chooses the ground or default SSL socket factory by host, sets the HTTP
 * method and body, and wraps the status, headers, length and body stream in an HttpResponse.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.appauth.HttpAuthConnection;
import aero.panasonic.inflight.services.globalcart.request.Constants;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceUtil;
import aero.panasonic.inflight.services.utils.Utils;
import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.ImageRequest;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class HttpConnection extends BaseHttpStack {

    public static final String HEADER_CONTENT_TYPE = "Content-Type";

    private static final String TAG = HttpConnection.class.getSimpleName();

    /**
     * Set through setUserAgent; sent as User-agent only on auth-checked URLs and only when
     * non-empty.
     */
    private String userAgent;


    /**
     * An interface for transforming URLs before use.
     */
    public interface UrlRewriter {
        /**
         * Returns a URL to use instead of the provided one, or null to indicate
         * this URL should not be used at all.
         */
        String rewriteUrl(String originalUrl);
    }

    private final UrlRewriter urlRewriter;
    /**
     * Default socket factory; the ground factory below is consulted only when this one is non-null
     * and the host is in ground mode.
     */
    private final SSLSocketFactory sslSocketFactory;
    private final SSLSocketFactory groundSslSocketFactory;
    /**
     * Mixed with the Android id to form the DID header; a null or empty key leaves that header
     * out.
     */
    private final String deviceKey;

    /**
     * No rewriter, no custom socket factories and no device key, so HTTPS uses the platform SSL
     * setup and no DID header is sent.
     */
    public HttpConnection() {
        this(null /* no rewriter */, null);
    }

    /**
     * @param urlRewriter Rewriter to use for request URLs
     */
    public HttpConnection(UrlRewriter urlRewriter, String deviceKey) {
        this(urlRewriter, null /* no SSLSocketFactory */, null, deviceKey);
    }

    /**
     * @param urlRewriter        Rewriter to use for request URLs
     * @param sslSocketFactory   SSL factory to use for HTTPS connections
     * @param glandSslSocketFactory SSL factory to use for ground HTTPS connections
     */
    public HttpConnection(UrlRewriter urlRewriter, SSLSocketFactory sslSocketFactory, SSLSocketFactory glandSslSocketFactory, String key) {
        this.urlRewriter = urlRewriter;
        this.sslSocketFactory = sslSocketFactory;
        this.groundSslSocketFactory = glandSslSocketFactory;
        deviceKey = key;

    }

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        
        String url = request.getUrl();
        // Request headers go in first and additionalHeaders second, so on a duplicate key the
        // additional value wins; DID and User-agent are put in later and override both.
        HashMap<String, String> map = new HashMap<String, String>();
        map.putAll(request.getHeaders());
        map.putAll(additionalHeaders);
        if (urlRewriter != null) {
            String rewritten = urlRewriter.rewriteUrl(url);
            // A null rewrite stops the request with an IOException before any connection is
            // opened.
            if (rewritten == null) {
                throw new IOException("URL blocked by rewriter: " + url);
            }
            url = rewritten;
        }

        URL parsedUrl = new URL(url);

        // Auth decoration applies only when HttpAuthConnection accepts the url, tested after
        // rewriting, and only once its instance exists.
        if (HttpAuthConnection.checkUrl(url)) {

            if (HttpAuthConnection.getInstance() != null) {

                try {

                    if (deviceKey != null && !deviceKey.isEmpty()) {
                        // DID is the MD5 of the Android id followed by deviceKey; if MD5 is
                        // unavailable the header is left out and the request still goes on.
                        String did = Utils.computeMD5(Constants.getAndroidId() + deviceKey);
                        map.put("DID", did);
                        Log.d(TAG, "DID =" + did);
                    }
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }

                if (userAgent != null && !userAgent.isEmpty()) {
                    map.put("User-agent", userAgent);
                }

                HttpAuthConnection.AuthToken authToken = HttpAuthConnection.getInstance().getAuthToken();

                Log.v(TAG, "Auth token: " + authToken
                        + ", is image request? " + (request instanceof ImageRequest));

                // The token goes into the query only when it exists, is non-empty and the request
                // is not an ImageRequest; image requests still get the AT header added further
                // down.
                if (authToken != null && !"".equals(authToken.getToken()) && !(request instanceof ImageRequest)) {

                    StringBuilder queryStr;
                    if (parsedUrl.getQuery() != null) {
                        queryStr = new StringBuilder(parsedUrl.getQuery());
                    } else {
                        queryStr = new StringBuilder();
                    }

                    Log.v(TAG, "Query param: " + queryStr.toString());

                    // With an existing query a=1 the builder becomes a=1&AT=tok; with no query it
                    // becomes ?AT=tok, carrying its own leading question mark.
                    if (queryStr.length() > 0) {
                        queryStr.append("&AT=").append(authToken.getToken());
                    } else {
                        queryStr.append("?AT=").append(authToken.getToken());
                    }
                    try {
                        Log.v(TAG, "Old Query param: " + parsedUrl.getQuery());

                        String newUrl;
                        if (parsedUrl.getQuery() != null && parsedUrl.getQuery().length() > 0) {
                            newUrl = url.replace(parsedUrl.getQuery(), queryStr.toString());
                        } else {
                            newUrl = url + queryStr.toString();
                        }

                        parsedUrl = new URL(newUrl);
                        // The query now carries the auth token, so it is left out of the log
                        Log.v(TAG, "new Url after AT: " + parsedUrl.getProtocol() + "://"
                                + parsedUrl.getHost() + parsedUrl.getPath());
                    } catch (Exception ex) {

                        // If the rebuilt URL cannot be parsed, the request goes on with the url
                        // that has no token in its query.
                        Log.exception(ex);
                        parsedUrl = new URL(url);
                    }
                }
            }
        }

        // The connection is opened on the final URL, which already carries the token in its query
        // where that applies.
        HttpURLConnection connection = createConnection(parsedUrl);

        int timeoutMs = request.getTimeoutMs();
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        // Caching is turned off so each call reaches the network.
        connection.setUseCaches(false);
        connection.setDoInput(true);
        // use caller-provided custom SslSocketFactory, if any, for HTTPS
        if ("https".equals(parsedUrl.getProtocol()) && sslSocketFactory != null) {
            // Ground-mode hosts get the ground factory and others the default one; a plain http
            // URL or a null default factory leaves the platform factory in place.
            if (ServiceUtil.isGroundMode(parsedUrl.getHost())) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(groundSslSocketFactory);
            } else {
                ((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
            }
        }

        // The AT header is added for every auth-checked URL with a non-empty token, including
        // image requests that got no AT query parameter.
        if (HttpAuthConnection.checkUrl(url)) {

            if (HttpAuthConnection.getInstance() != null) {
                HttpAuthConnection.AuthToken authToken = HttpAuthConnection.getInstance().getAuthToken();

                if (authToken != null && !"".equals(authToken.getToken())) {
                    connection.addRequestProperty("AT", authToken.getToken());
                }
            }
        }


        ArrayList<Header> keyValueList = new ArrayList<>();


        // Every merged header is copied onto the connection, including DID and User-agent when
        // they were set above.
        for (String headers : map.keySet()) {
            connection.addRequestProperty(headers, map.get(headers));
        }

        switch (request.getMethod()) {
            // Sent as POST with getPostBody and getPostBodyContentType only when that body is
            // non-null; otherwise the connection keeps its default GET.
            case Request.Method.DEPRECATED_GET_OR_POST: {
                byte[] postBody = request.getPostBody();
                if (postBody != null) {
                    // Prepare output. There is no need to set Content-Length explicitly,
                    // since this is handled by HttpURLConnection using the size of the prepared
                    // output stream.
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.addRequestProperty(HEADER_CONTENT_TYPE, request.getPostBodyContentType());
                    DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                    out.write(postBody);
                    out.close();
                }
                break;
            }
            case Request.Method.GET:
                // Not necessary to set the request method because connection defaults to GET but
                // being explicit here.
                connection.setRequestMethod("GET");
                break;
            case Request.Method.DELETE:
                connection.setRequestMethod("DELETE");
                break;
            case Request.Method.POST:
                connection.setRequestMethod("POST");
                writeBody(connection, request);
                break;
            case Request.Method.PUT:
                connection.setRequestMethod("PUT");
                writeBody(connection, request);
                break;
            case Request.Method.HEAD:
                connection.setRequestMethod("HEAD");
                break;
            case Request.Method.OPTIONS:
                connection.setRequestMethod("OPTIONS");
                break;
            case Request.Method.TRACE:
                connection.setRequestMethod("TRACE");
                break;
            case Request.Method.PATCH:
                connection.setRequestMethod("PATCH");
                writeBody(connection, request);
                break;
            default:
                // Any method code not listed ends the request here with IllegalStateException,
                // before the response code is read.
                throw new IllegalStateException("Unknown method type.");
        }
        // Reading the response code sends the request and waits for the reply within the read
        // timeout.
        int responseCode = connection.getResponseCode();
        if (responseCode == -1) {
            // -1 is returned by getResponseCode() if the response code could not be retrieved.
            // Signal to the caller that something was wrong with the connection.
            connection.disconnect();
            throw new IOException("Could not retrieve response code from HttpUrlConnection.");
        }

        // Some responses such as 204s do not have content.  We must check.
        InputStream inputStream;
        try {
            // getInputStream throws for error statuses such as 404, so the error stream is used
            // instead; that stream can be null when the response has no body.
            inputStream = connection.getInputStream();
        } catch (IOException e) {
            inputStream = connection.getErrorStream();
        }

        Map<String, List<String>> headerMaps = connection.getHeaderFields();
        Iterator<Map.Entry<String, List<String>>> it = headerMaps.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, List<String>> pair = it.next();
            // The status line comes back under a null key and is skipped; a header with several
            // values yields one Header per value.
            if (pair.getKey() != null) {
                for (String value : pair.getValue()) {
                    keyValueList.add(new Header(pair.getKey(), value));
                }
            }
        }

        HttpResponse response =
                new HttpResponse(responseCode, keyValueList, connection.getContentLength(), inputStream);
        return response;
    }

    /**
     * Create an {@link HttpURLConnection} for the specified {@code url}.
     */
    public HttpURLConnection createConnection(URL url) throws IOException {
        // Each URL gets a fresh connection from openConnection, passed through
        // FirebasePerfUrlConnection.instrument; the cast assumes an http or https URL.
        return (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
    }

    private static void writeBody(HttpURLConnection connection, Request<?> request) throws IOException, AuthFailureError {
        // File data
        byte[] postBody = request.getBody();
        // A null body sends nothing and adds no Content-Type.
        if (postBody == null) {
            return;
        }
        // Prepare output. There is no need to set Content-Length explicitly,
        // since this is handled by HttpURLConnection using the size of the prepared
        // output stream.
        connection.setDoOutput(true);
        // Uses getBodyContentType, whereas the deprecated GET-or-POST branch uses
        // getPostBodyContentType.
        connection.addRequestProperty(HEADER_CONTENT_TYPE, request.getBodyContentType());
        DataOutputStream out = new DataOutputStream(connection.getOutputStream());
        out.write(postBody);
        out.close();
    }

    /**
     * Applies to requests executed afterwards, and only on auth-checked URLs.
     */
    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
}
