/*
 * Asks whether an item needs purchasing and delivers the answer to a PurchaseInfoListener.
 * toPayPerViewRequestParcelable sends the stored bundleId with the app type video; the reply
 * arrives in onPayPerViewDataReceived, which clears the bundle list and hands the JSON to
 * parsingJson. A successful reply updates purchaseRequired, the purchasable bundles and the
 * controller's ppv token, then posts a PurchaseInfoDispatcher; an error reply with code 412 is
 * treated as purchase required, and other codes go to handleError. The same list object is reused
 * for every reply and handed to the dispatcher without copying.
 */
package aero.panasonic.inflight.services.payperview;

import aero.panasonic.inflight.services.ifedataservice.aidl.PayPerViewRequestParcelable;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PurchaseInfoRequest
        extends PayPerViewRequestBase {
    private static final String TAG = "hasPrevious";
    private static final String VIDEO_APP = "video";
    /**
     * Stays null until setBundleId is called, and is sent as is in the request parcelable.
     */
    private String bundleId;
    private PayPerViewV1.PurchaseInfoListener listener;
    private List<PurchasableBundle> bundles;

    /**
     * Kept across replies: a later reply without purchase_required leaves the previous value in
     * place.
     */
    private boolean purchaseRequired;

    public PurchaseInfoRequest(PayPerViewController controller,
                               PayPerViewV1.PurchaseInfoListener listener) {
        super(controller, RequestType.REQUEST_PAYPER_VIEW_CHECK_PURCHASE_REQUIRED, listener);
        this.listener = listener;
        bundles = new ArrayList<>();
    }

    /**
     * Appends one bundle per entry, with media_uri as its id, one Price per element of the price
     * array and status PAYMENT_REQUIRED; entries without media_uri or price are still added with
     * those parts unset. A JSONException part way through stops the loop, keeps the bundles
     * already appended, and is only logged.
     */
    private void parsePurchasableMediaUris(JSONObject data) {
        try {
            JSONArray jsonArray = data.getJSONArray("purchasable_media_uris");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject valueObject = jsonArray.getJSONObject(i);
                    if (valueObject != null) {
                        PurchasableBundle purchasableBundle = new PurchasableBundle();
                        if (valueObject.has("media_uri")) {
                            purchasableBundle.setBundleId(valueObject.getString("media_uri"));
                        }
                        if (valueObject.has("price")) {
                            JSONArray subJsonArray = valueObject.getJSONArray("price");
                            for (int j = 0; j < subJsonArray.length(); j++) {
                                JSONObject priceObj = subJsonArray.getJSONObject(j);
                                purchasableBundle.addPrice(new PurchasableBundle.Price(priceObj));
                            }
                        }
                        purchasableBundle
                                .setPaymentStatus(PayPerViewV1.PaymentStatus.PAYMENT_REQUIRED);
                        bundles.add(purchasableBundle);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "parsing json error, which is not with a legal json object format");
            Log.e(TAG, new StringBuilder().append("json string: ").append(data.toString()).toString());
        }
    }

    @Override
    public void onPayPerViewDataReceived(Bundle bundle) {
        Log.v(TAG, new StringBuilder().append("onPayPerViewDataReceived for Is purchasable: ").append(bundle).toString());
        // A reply without data_response, or with a null string, leaves the list and earlier state
        // untouched.
        if (bundle.containsKey("data_response")) {
            String json = bundle.getString("data_response");
            if (json != null) {
                // The list then holds only this reply's bundles, but a dispatcher posted for an
                // earlier reply holds the same list and sees this change if it has not run yet.
                bundles.clear();
                parsingJson(json);
            }
        }
    }

    @Override
    public void onStop() {
        // Releases both references, so the request keeps no parsed state afterwards.
        listener = null;
        bundles = null;
    }

    /**
     * Always returns null; results reach the listener only through the posted dispatcher.
     */
    @Override
    public Object parsingJson(String json) {
        try {
            JSONObject response = new JSONObject(json);
            // A reply containing neither error nor data posts nothing.
            if (!response.has("error")) {
                if (response.has("data")) {
                    JSONObject data = response.getJSONObject("data");
                    if ((data != null) && (data.has("purchase_required"))) {
                        purchaseRequired = data.getBoolean("purchase_required");
                    }
                    if ((data != null) && (data.has("purchasable_media_uris"))) {
                        parsePurchasableMediaUris(data);
                    }
                    if ((data != null) && (data.has("ppv_token"))) {
                        controller.setPpvToken(data.getString("ppv_token"));
                    }
                    // Posted even when data has none of the three keys, carrying the existing
                    // purchaseRequired value.
                    post(new PurchaseInfoDispatcher(this, purchaseRequired, bundles));
                }
            } else {
                JSONObject error = response.getJSONObject("error");
                if ((error != null) && (error.has("code"))) {
                    int code = error.getInt("code");
                    switch (code) {
                        // 412 still counts as an answer: any uris under the error object are
                        // parsed, purchaseRequired is forced true, and the listener is called just
                        // as on success.
                        case 412:
                            try {
                                if (error.has("purchasable_media_uris")) {
                                    parsePurchasableMediaUris(error);
                                }
                            } catch (Exception exception) {
                                exception.printStackTrace();
                                Log.e(TAG, "parsing json error, which is not with a legal json object format");
                                Log.e(TAG, new StringBuilder().append("json string: ").append(error.toString()).toString());
                            }
                            purchaseRequired = true;
                            post(new PurchaseInfoDispatcher(this, purchaseRequired, bundles));
                            break;
                        default:
                            // Any other code, such as 500, goes to the base class's handleError
                            // and no dispatcher is posted here.
                            handleError(code);
                            break;
                    }
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is logged with the raw text and the listener is not called.
            e.printStackTrace();
            Log.e(TAG, "parsing json error, which is not with a legal json object format");
            Log.e(TAG, new StringBuilder().append("json string: ").append(json).toString());
        }
        return null;
    }

    @Override
    public void post(Runnable runnable) {
        super.post(runnable);
    }

    public final void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    @Override
    public PayPerViewRequestParcelable toPayPerViewRequestParcelable() {
        return new PayPerViewRequestParcelable(
                RequestType.REQUEST_PAYPER_VIEW_CHECK_PURCHASE_REQUIRED, this.bundleId,
                VIDEO_APP, "");
    }

    /**
     * Used by PurchaseInfoDispatcher to read the listener when it runs, so after onStop it returns
     * null.
     */
    public static PayPerViewV1.PurchaseInfoListener getListener(PurchaseInfoRequest purchaseInfoRequest) {
        return purchaseInfoRequest.listener;
    }
}
