/*
 * Asks whether pay-per-view content needs payment and hands the answer to a PurchaseInfoListener.
 * The "data_response" JSON goes through parsingJson, which fills the shared bundles list via
 * parseBundles and posts a ResultRunnable carrying paymentRequired and that list. Results are
 * posted, never returned; a non-412 error, a response with neither error nor data, or malformed
 * JSON posts nothing. onStop drops the listener, id and list.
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

/**
 * {@link PayPerViewRequestBase} used to refer to whether pay per view
 * content is mark as protected and therefore requires payment
 */
class PaymentRequiredRequest extends PayPerViewRequestBase {


	private static final String TAG = "seekTo";

	/**
	 * Reused across responses: cleared before each parse and handed by reference to each
	 * ResultRunnable.
	 */
	private List<PurchasableBundle> bundles;

	private PayPerViewV1.PurchaseInfoListener listener;

	/**
	 * Kept between responses, so a data object without payment_required leaves the previous value,
	 * false at first.
	 */
	private boolean paymentRequired;

	private String bundleId;

	/**
	 * Creates an {@link PayPerViewRequestBase} used to check if payment is required for pay
	 * per view content
	 *
	 * @param owner Instance of PayPerView controller which owns this instance of the request
	 * @param lis   Instance of entity which will be called via the listener once we receive a
	 *              response
	 */
	public PaymentRequiredRequest(PayPerViewController owner,
			PayPerViewV1.PurchaseInfoListener lis) {

		super(owner, RequestType.REQUEST_PAYPER_VIEW_CHECK_PAYMENT_REQUIRED, lis);
		listener = lis;
		bundles = new ArrayList<PurchasableBundle>();
	}

	public final void setBundleId(String value) {
		bundleId = value;
	}

	/**
	 * Appends one bundle per array element, each marked PAYMENT_REQUIRED, with media_uri as its id
	 * when present and one Price per price entry. Example: an array holding one element with
	 * media_uri "m1" and a price array of two objects adds one bundle with id m1 and two prices. A
	 * JSONException ends the loop but keeps bundles already added.
	 */
	private void parseBundles(JSONObject purchaseInfoObject) {
		try {
			// getJSONArray throws when the key is missing or not an array, which lands in the
			// catch and adds nothing.
			JSONArray uris = purchaseInfoObject.getJSONArray("purchasable_media_uris");
			if ((uris != null) && (uris.length() > 0)) {

				PurchasableBundle bundle;
				for (int i = 0; i < uris.length(); i++) {

					JSONObject uri = uris.getJSONObject(i);
					if (uri != null) {

						bundle = new PurchasableBundle();

						if (uri.has("media_uri")) {
							String mediaUri = uri.optString("media_uri");
							bundle.setBundleId(mediaUri);
						}

						if (uri.has("price")) {
							JSONArray priceArray = uri.getJSONArray("price");
							PurchasableBundle.Price price;
							for (int j = 0; j < priceArray.length(); j++) {
								JSONObject priceObj = priceArray.getJSONObject(j);
								price = new PurchasableBundle.Price(priceObj);
								bundle.addPrice(price);
							}
						}
						//this catalog bundle item requires payment
						bundle.setPaymentStatus(PayPerViewV1.PaymentStatus.PAYMENT_REQUIRED);
						bundles.add(bundle);
					}
				}
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
			Log.e(TAG, "parsing json error, which is not with a legal json object format");
			Log.e(TAG, "json string: " + purchaseInfoObject.toString());
		}
	}


	public static PayPerViewV1.PurchaseInfoListener getListener(PaymentRequiredRequest request) {
		return request.listener;
	}


	@Override
	public void onPayPerViewDataReceived(Bundle databoundle) {

		Log.v(TAG, "onPayPerViewDataReceived for Is payment required: "
				+ databoundle);

		if (databoundle.containsKey("data_response")) {

			String jsonString = databoundle.getString("data_response");
			if (jsonString != null) {
				// Clearing first keeps bundles from an earlier response out of this result.
				bundles.clear();
				parsingJson(jsonString);
			}
		}
	}


	@Override
	public void onStop() {
		listener = null;
		bundleId = "";
		bundles = null;
		paymentRequired = false;
	}


	@Override
	public Object parsingJson(String jsonresponse) {
		try {
			JSONObject jsonObj = new JSONObject(jsonresponse);
			JSONObject errorObj, dataObj;

			if (jsonObj.has("error")) {
				errorObj = jsonObj.getJSONObject("error");
				if (errorObj != null && errorObj.has("code")) {
					int statusCode = errorObj.getInt("code");
					// 412: payment required, the error object carries the purchasable bundles
					if (412 == statusCode) {
						try {
							if (errorObj.has("purchasable_media_uris")) {
								parseBundles(errorObj);
							}
						} catch (Exception ex) {
							ex.printStackTrace();
							Log.e(TAG,
									"parsing json error, which is not with a legal json object " +
											"format");
							Log.e(TAG, "json string: " + errorObj.toString());
						}
						// Set even if bundle parsing failed, so a 412 always reports payment
						// required, possibly with an empty list.
						paymentRequired = true;
						post(new ResultRunnable(this, paymentRequired, bundles));

					} else {
						// Other error codes go to handleError and no ResultRunnable is posted.
						handleError(statusCode);
					}
				}
			} else if (jsonObj.has("data")) {
				dataObj = jsonObj.getJSONObject("data");

				if (dataObj != null && dataObj.has("payment_required")) {
					paymentRequired = dataObj.getBoolean("payment_required");
				}

				if (dataObj != null && dataObj.has("purchasable_media_uris")) {
					parseBundles(dataObj);
				}

				// Posted for every data response, even when neither key is present.
				post(new ResultRunnable(this, paymentRequired, bundles));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG, "parsing json error, which is not with a legal json object format");
			Log.e(TAG, "json string: " + jsonresponse);
		}

		// Always null; callers get the result only through the posted runnable.
		return null;
	}


	@Override
	public void post(Runnable runnable) {
		super.post(runnable);
	}


	@Override
	public PayPerViewRequestParcelable toPayPerViewRequestParcelable() {

		// bundleId is null if setBundleId was never called.
		return new PayPerViewRequestParcelable(
				RequestType.REQUEST_PAYPER_VIEW_CHECK_PAYMENT_REQUIRED, bundleId, "",
				ppvToken);
	}
}
