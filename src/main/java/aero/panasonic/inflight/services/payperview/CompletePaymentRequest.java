package aero.panasonic.inflight.services.payperview;

import aero.panasonic.inflight.services.ifedataservice.aidl.PayPerViewRequestParcelable;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;

import org.json.JSONObject;

/**
 * {@link PayPerViewRequestBase} used to complete payment with a pay per view
 * content provider
 */
class CompletePaymentRequest extends PayPerViewRequestBase {


	private final static String TAG = "stop";

	private PayPerViewV1.CompletePaymentTransactionListener listener;

	private PurchasableBundle purchasable;

	private String mcsData;

	/**
	 * Creates an {@link PayPerViewRequestBase} used to complete purchase of pay per view
	 * bundled items
	 *
	 * @param owner Instance of PayPerView controller which owns this instance of the request
	 * @param lis   Instance of entity which will be called via the listener once we receive
	 *              a response
	 */
	public CompletePaymentRequest(PayPerViewController owner,
			PayPerViewV1.CompletePaymentTransactionListener lis) {

		super(owner, RequestType.REQUEST_PAYPER_VIEW_COMPLETE_PAYMENT_TRANSACTION, lis);
		listener = lis;
	}

	public final void setPurchasableBundle(PurchasableBundle value) {
		purchasable = value;
	}

	public final void setMcsData(String value) {
		mcsData = value;
	}

	public final void setPaymentToken(String value) {
		paymentToken = value;
	}

	/**
	 * Sets the status on the bundle given to setPurchasable and returns that same instance, not a
	 * copy. It is PAYMENT_COMPLETED only when the response has "data", and PAYMENT_FAILED for an
	 * error object, a response with neither key, or unparsable JSON.
	 */
	private PurchasableBundle parsePurchaseResponse(String jsonresponse) {
		PurchasableBundle purchasableBundle = null;

		try {
			JSONObject jsonObj = new JSONObject(jsonresponse);

			JSONObject errorObj, dataObj;

			if (jsonObj.has("error")) {
				errorObj = jsonObj.getJSONObject("error");
				if ((errorObj != null) && (errorObj.has("code"))) {
					int statusCode = errorObj.getInt("code");
					// After handleError the bundle still falls through to the PAYMENT_FAILED
					// fallback below.
					handleError(statusCode);
				}
			} else if (jsonObj.has("data")) {
				dataObj = jsonObj.getJSONObject("data");
				String ppvToken = "";
				String balance = "";
				if (dataObj.has("ppv_token")) {
					ppvToken = dataObj.getString("ppv_token");
					// The returned token is stored through the controller before the result is
					// posted.
					controller.completePayment(ppvToken);
				}
				if (dataObj.has("amount_charged")) {
					balance = dataObj.getString("amount_charged");
				}
				purchasableBundle = purchasable;
				purchasableBundle.setPaymentStatus(
						PayPerViewV1.PaymentStatus.PAYMENT_COMPLETED);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "parsing json error, which is not with a legal json object format");
			Log.e(TAG, "json string: " + jsonresponse);
		}
		// Reached on errors, missing keys and parse failures, so every path returns a bundle with
		// a status set.
		if (null == purchasableBundle) {
			purchasableBundle = purchasable;
			purchasableBundle.setPaymentStatus(PayPerViewV1.PaymentStatus.PAYMENT_FAILED);
		}
		return purchasableBundle;
	}


	public static PayPerViewV1.CompletePaymentTransactionListener getListener(
			CompletePaymentRequest request) {
		return request.listener;
	}


	@Override
	public void onPayPerViewDataReceived(Bundle databoundle) {

		Log.v(TAG, "onPayPerViewDataReceived for purchase complete: "
				+ databoundle);

		String jsonString;
		if (databoundle.containsKey("data_response")) {
			jsonString = databoundle.getString("data_response");
			// Replaces purchasable with the parsed result, which is the same instance with its
			// status updated.
			purchasable = parsePurchaseResponse(jsonString);
			post(new CompleteResultRunnable(this, purchasable));
		}
	}


	@Override
	public void onStop() {
		listener = null;
	}


	@Override
	public Object parsingJson(String jsonresponse) {

		// Runs the same parse, so the status on purchasable changes, but nothing is posted to the
		// listener.
		return parsePurchaseResponse(jsonresponse);
	}


	@Override
	public void post(Runnable runnable) {
		super.post(runnable);
	}


	@Override
	public PayPerViewRequestParcelable toPayPerViewRequestParcelable() {

		// setPurchasableBundle must have been called before this request is built.
		return new PayPerViewRequestParcelable(
				RequestType.REQUEST_PAYPER_VIEW_COMPLETE_PAYMENT_TRANSACTION,
				purchasable.getBundleId(), paymentToken, mcsData);
	}
}
