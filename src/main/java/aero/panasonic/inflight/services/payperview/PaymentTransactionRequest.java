/*
 * Builds and handles a pay-per-view payment transaction request. The constructor registers with
 * the controller as a start-payment-transaction request and builds the request URL from the air
 * server host name, a decoded path, the form id, formQuery, the language code and the theme id.
 * After the setters change those values, refreshUrl must be called before getUrl reflects them. A
 * reply arriving through onPayPerViewDataReceived is parsed only when requestType is the
 * check-payment-transaction type; it either stores a payment token in the controller or turns the
 * status code into a listener error. Listener callbacks are queued through post, and the static
 * flowCounter and flowOffset are shared by every instance and rewritten by most methods.
 */
package aero.panasonic.inflight.services.payperview;

import aero.panasonic.inflight.services.ifedataservice.aidl.PayPerViewRequestParcelable;
import aero.panasonic.inflight.services.utils.HostNameManager;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;

import com.strings.decoder.DecoderState;

import org.json.JSONException;
import org.json.JSONObject;

class PaymentTransactionRequest
        extends PayPerViewRequestBase {
    private static final String TAG = "getNextWindowIndex";
    // Counters that select the guarded branches in this class.
    private static int flowCounter = 1;
    private static int flowOffset;
    /**
     * Source characters that decodeString copies slices from; the static block fills it through
     * initCharTable before any instance can call buildUrl.
     */
    private static char[] charTable;
    private PayPerViewV1.StartPaymentTransactionListener listener;
    private PurchasableBundle bundle;
    private String languageCode;
    private String formId;
    private String themeId;
    /**
     * Separate from the request type given to the superclass: it starts null, only setRequestType
     * changes it, and onPayPerViewDataReceived compares it against the check-payment-transaction
     * type.
     */
    private RequestType requestType;

    /**
     * Built once in the constructor and rebuilt only by refreshUrl; getUrl returns this stored
     * string.
     */
    private String url;
    // the form's query part, hidden with the URL path (decodeString); no file holds it
    private String formQuery;

    static {
        // Runs before the counter assignment; with flowCounter starting at 1, flowOffset becomes
        // (1 + 25) % 128 = 26.
        initCharTable();
        flowOffset = (flowCounter + 25) % 128;
    }

    public PaymentTransactionRequest(
            final PayPerViewController controller,
            PayPerViewV1.StartPaymentTransactionListener listener) {
        super(controller,
                RequestType.REQUEST_PAYPER_VIEW_START_PAYMENT_TRANSACTION,
                listener);
        this.listener = listener;
        // formId, languageCode and themeId are still null here, so the form, lang and theme_id
        // values come out empty until refreshUrl runs after the setters.
        url = buildUrl();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    // Builds a string from a slice of the character table.
    private static String decodeString(String str, boolean reverse, int[] params) {
        try {
            byte[] bytes = str != null ? str.getBytes("ISO-8859-1") : null;
            String result;
            // DecoderState.index is a shared static loop position, so every pass runs under
            // DecoderState.lock to keep concurrent calls from overwriting each other's position.
            synchronized (DecoderState.lock) {
                // params is read as offset into charTable, slice length, a value subtracted from
                // each character, and a rotation count, in that order.
                int offset = params[0];
                int length = params[1];
                int shift = params[2];
                int rotation = params[3];
                char[] chars = new char[length];
                System.arraycopy(charTable, offset, chars, 0, length);
                // When str is given, its ISO-8859-1 bytes act as one flag per output character:
                // each output is twice the table character, plus one when the flag byte is 1,
                // minus the previous output, so each step depends on the one before.
                if (bytes != null) {
                    char[] decoded = new char[length];
                    DecoderState.index = 0;
                    char previous = '\0';
                    while (DecoderState.index < length) {
                        int index = DecoderState.index;
                        if (bytes[index] == 1) {
                            decoded[index] = (char) ((chars[index] << 1) + 1 - previous);
                        } else {
                            decoded[index] = (char) ((chars[index] << 1) - previous);
                        }
                        previous = decoded[index];
                        DecoderState.index = index + 1;
                    }
                    chars = decoded;
                }
                // Rotates left by rotation places: for length 5 and rotation 2, split is 3, so
                // ABCDE becomes CDEAB.
                if (rotation > 0) {
                    char[] copy = new char[length];
                    System.arraycopy(chars, 0, copy, 0, length);
                    int split = length - rotation;
                    System.arraycopy(copy, 0, chars, split, rotation);
                    System.arraycopy(copy, rotation, chars, 0, split);
                }
                if (reverse) {
                    char[] reversed = new char[length];
                    DecoderState.index = 0;
                    while (DecoderState.index < length) {
                        int index = DecoderState.index;
                        reversed[index] = chars[length - index - 1];
                        DecoderState.index = index + 1;
                    }
                    chars = reversed;
                }
                // The subtraction comes last, after any rotation and reversal.
                if (shift > 0) {
                    DecoderState.index = 0;
                    while (DecoderState.index < length) {
                        int index = DecoderState.index;
                        chars[index] -= params[2];
                        DecoderState.index = index + 1;
                    }
                }
                result = new String(chars);
            }
            return result;
        } catch (Throwable th) {
            // Rethrown unwrapped, so an encoding or index error surfaces with its original type.
            throw rethrow(th);
        }
    }

    private static PurchasableBundle createBundle() {
        PurchasableBundle bundle = new PurchasableBundle();
        int i = flowCounter + 31;
        flowOffset = i % 128;
        if (i % 2 != 0) {
            throw null;
        }
        return bundle;
    }

    public static void initCharTable() {
        charTable = new char[]{};
    }

    /**
     * Static accessor used by the posted runnables; it reads the field when the runnable runs, so
     * a listener replaced by setListener or cleared by onStop after posting is the one seen.
     */
    public static PayPerViewV1.StartPaymentTransactionListener getListener(PaymentTransactionRequest request) {
        int offset = flowOffset;
        flowCounter = (offset + 93) % 128;
        PayPerViewV1.StartPaymentTransactionListener listener = request.listener;
        int i = offset + 45;
        flowCounter = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
        return listener;
    }

    private String buildUrl() {
        StringBuilder stringBuilder = new StringBuilder(
                new StringBuilder("https://").append(HostNameManager.getAirServerHostName())
                        .append(decodeString("", true, new int[]{}).intern())
                        .toString()).append("?form_id=");
        String formId = this.formId;
        if (formId != null) {
            int i = flowOffset + 101;
            flowCounter = i % 128;
            if (i % 2 == 0) {
                throw null;
            }
        } else {
            flowCounter = (flowOffset + 63) % 128;
            formId = "";
        }
        stringBuilder = stringBuilder.append(formId).append("");
        // formQuery is appended straight after the form id with no separator added, so any
        // separator it needs comes from its own content.
        stringBuilder = stringBuilder.append(formQuery).append("&lang=");
        String languageCode = this.languageCode;
        if (languageCode != null) {
            flowOffset = (flowCounter + 99) % 128;
        } else {
            languageCode = "";
        }
        String themeId = this.themeId;
        return stringBuilder.append(languageCode).append("&theme_id=").append(themeId != null ? themeId : "")
                .toString();
    }

    /**
     * Replaces the listener that callbacks run later will read through getListener.
     */
    public final void setListener(PayPerViewV1.StartPaymentTransactionListener startPaymentTransactionListener) {
        int offset = flowOffset;
        int i = offset + 75;
        flowCounter = i % 128;
        int parity = i % 2;
        this.listener = startPaymentTransactionListener;
        if (parity == 0) {
            throw null;
        }
        offset += 25;
        flowCounter = offset % 128;
    }

    /**
     * Queues onPaymentTransactionStarted with the given bundle instead of calling the listener
     * directly, so it runs wherever the superclass post delivers runnables.
     */
    public final void dispatchPaymentStarted(
            final PurchasableBundle bundle) {
        post(new Runnable() {
            @Override
            public final void run() {
                getListener(PaymentTransactionRequest.this).onPaymentTransactionStarted(bundle);
            }
        });
        flowOffset = (flowCounter + 81) % 128;
    }

    /**
     * Ignores json and returns the new empty bundle from createBundle; actual reply handling goes
     * through onPayPerViewDataReceived and handleResponse.
     */
    @Override
    public Object parsingJson(String json) {
        flowOffset = (flowCounter + 49) % 128;
        PurchasableBundle bundle = createBundle();
        int i = flowOffset + 39;
        flowCounter = i % 128;
        if (i % 2 == 0) {
            int i2 = 96 / 0;
        }
        return bundle;
    }

    /**
     * Queues onPayPerViewError through post, like the success callback.
     */
    private void reportError(final PayPerViewV1.Error error) {
        post(new Runnable() {
            @Override
            public final void run() {
                getListener(PaymentTransactionRequest.this).onPayPerViewError(error);
            }
        });
        int i = flowCounter + 49;
        flowOffset = i % 128;
        if (i % 2 != 0) {
            int i2 = 53 / 0;
        }
    }

    // Stores the payment token on success or reports the error code.
    private void handleResponse(JSONObject response) {
        try {
            int code;
            if (response.has("code")) {
                code = response.getInt("code");
            } else {
                flowCounter = (flowOffset + 5) % 128;
                code = 0;
            }
            // Success needs a data object with a non-empty payment_token; a missing data object or
            // an empty token returns without notifying anyone.
            if (code == 200) {
                if (!response.has("data")) {
                    return;
                }
                JSONObject data = response.getJSONObject("data");
                String token;
                if (data.has("payment_token")) {
                    token = data.getString("payment_token");
                } else {
                    token = "";
                    flowCounter = (flowOffset + 23) % 128;
                }
                if (token == null || token.isEmpty()) {
                    return;
                }
                int i = flowOffset + 7;
                flowCounter = i % 128;
                // The token is stored before the controller is asked to check whether a purchase
                // is required, and this request is passed to that check.
                controller.setPaymentToken(token);
                controller.checkPurchaseRequired(this);
                if (i % 2 == 0) {
                    throw null;
                }
                return;
            }
            // Any code other than 200, 503, 500, 404, 400 and 405, for example 401, produces no
            // callback.
            if (code == 503) {
                reportError(PayPerViewV1.Error.ERROR_SERVICE_NOT_FOUND);
            } else if (code == 500 || code == 404) {
                reportError(PayPerViewV1.Error.ERROR_INVALID_CARD);
            } else if (code == 400 || code == 405) {
                reportError(PayPerViewV1.Error.ERROR_SERVER_ERROR);
            }
        } catch (JSONException e) {
            Log.e(TAG, new StringBuilder("Json exception occurred: ").append(e.getMessage()).toString());
        }
    }

    /**
     * Call after setFormId, setLanguageCode or setThemeId, since getUrl only returns the stored
     * string and never rebuilds it.
     */
    public final void refreshUrl() {
        int i = flowOffset + 51;
        flowCounter = i % 128;
        if (i % 2 == 0) {
            this.url = buildUrl();
            throw null;
        }
        this.url = buildUrl();
        flowOffset = (flowCounter + 101) % 128;
    }

    public final String getUrl() {
        int i = flowCounter + 119;
        int i1 = i % 128;
        flowOffset = i1;
        if (i % 2 != 0) {
            throw null;
        }
        String url = this.url;
        i1 += 27;
        flowCounter = i1 % 128;
        return url;
    }

    public final PurchasableBundle getBundle() {
        int offset = flowOffset;
        PurchasableBundle bundle = this.bundle;
        int i = offset + 3;
        flowCounter = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
        return bundle;
    }

    /**
     * Acts only when the bundle carries data_response and requestType is the
     * check-payment-transaction type, so a reply arriving before setRequestType is ignored because
     * requestType is still null. Invalid JSON is logged and the method returns before the final
     * counter update.
     */
    @Override
    public void onPayPerViewDataReceived(
            Bundle bundle) {
        Log.v(TAG, new StringBuilder(
                "onPayPerViewDataReceived for: ").append(
                this.requestType).toString());
        try {
            if (bundle.containsKey("data_response")) {
                int i = flowCounter + 91;
                flowOffset = i % 128;
                if (i % 2 != 0) {
                    throw null;
                }
                if (requestType == RequestType.REQUEST_PAYPER_VIEW_CHECK_PAYMENT_TRANSACTION) {
                    handleResponse(new JSONObject(bundle.getString("data_response")));
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, new StringBuilder("Json exception occurred: ").append(e.getMessage()).toString());
            return;
        }
        flowCounter = (flowOffset + 77) % 128;
    }

    /**
     * Drops only the listener; bundle, url and the form values stay, and callbacks that run
     * afterwards read null from getListener.
     */
    @Override
    public void onStop() {
        flowCounter = (flowOffset + 9) % 128;
        Log.v(TAG, "releasing request references. ");
        listener = null;
        int i = flowCounter + 95;
        flowOffset = i % 128;
        if (i % 2 != 0) {
            throw null;
        }
    }

    @Override
    public void post(Runnable runnable) {
        flowOffset = (flowCounter + 125) % 128;
        super.post(runnable);
        int i = flowCounter + 43;
        flowOffset = i % 128;
        if (i % 2 != 0) {
            int i2 = 36 / 0;
        }
    }

    /**
     * The bundle set here supplies the bundle id read directly by toPayPerViewRequestParcelable,
     * so it has to be set before the parcelable is built.
     */
    public final void setBundle(PurchasableBundle bundle) {
        int i = flowCounter = (flowOffset + 7) % 128;
        this.bundle = bundle;
        int i1 = i + 13;
        flowOffset = i1 % 128;
        if (i1 % 2 != 0) {
            throw null;
        }
    }

    public final void setLanguageCode(String str) {
        int i = flowCounter + 13;
        int i1 = i % 128;
        flowOffset = i1;
        int parity = i % 2;
        this.languageCode = str;
        if (parity != 0) {
            throw null;
        }
        i1 += 111;
        flowCounter = i1 % 128;
    }

    public final void setFormId(String str) {
        int i = flowCounter = (flowOffset + 87) % 128;
        this.formId = str;
        int i1 = i + 1;
        flowOffset = i1 % 128;
        if (i1 % 2 != 0) {
            int i2 = 56 / 0;
        }
    }

    public final void setThemeId(String str) {
        int counter = flowCounter;
        int i = counter + 43;
        flowOffset = i % 128;
        int parity = i % 2;
        this.themeId = str;
        if (parity != 0) {
            throw null;
        }
        counter += 95;
        flowOffset = counter % 128;
    }

    /**
     * Only this setter lets onPayPerViewDataReceived hand replies to handleResponse.
     */
    public final void setRequestType(RequestType requestType) {
        int counter = flowCounter;
        this.requestType = requestType;
        flowOffset = (counter + 113) % 128;
    }

    @Override
    public PayPerViewRequestParcelable toPayPerViewRequestParcelable() {
        // The first argument is always the start-payment-transaction type and the last is the
        // stored requestType, which may still be null.
        PayPerViewRequestParcelable payPerViewRequestParcelable = new PayPerViewRequestParcelable(
                RequestType.REQUEST_PAYPER_VIEW_START_PAYMENT_TRANSACTION,
                this.formId, this.bundle.getBundleId(), this.requestType);
        flowCounter = (flowOffset + 3) % 128;
        return payPerViewRequestParcelable;
    }
}
