package aero.panasonic.inflight.services.payperview;

import aero.panasonic.inflight.services.ifedataservice.aidl.PayPerViewRequestParcelable;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;

/**
 * {@link PayPerViewRequestBase} used to cancel a pay-per-view payment transaction
 */
final class CancelPaymentRequest extends PayPerViewRequestBase {


	private final static String TAG = "hasPrevious";

	private PayPerViewV1.CancelPaymentTransactionListener listener;

	/**
	 * Creates an {@link PayPerViewRequestBase} used to cancel a payment transaction
	 *
	 * @param owner Instance of PayPerView controller which owns this instance of the request
	 * @param lis   Instance of entity which will be called via the listener once we receive
	 *              a response
	 */
	public CancelPaymentRequest(PayPerViewController owner,
			PayPerViewV1.CancelPaymentTransactionListener lis) {

		super(owner, RequestType.REQUEST_PAYPER_VIEW_CANCEL_PAYMENT_TRANSACTION, lis);
		listener = lis;
	}


	public static PayPerViewV1.CancelPaymentTransactionListener getListener(
			CancelPaymentRequest request) {
		return request.listener;
	}


	@Override
	public final void onPayPerViewDataReceived(Bundle databoundle) {

		Log.v(TAG, "onPayPerViewDataReceived for Is purchasable: "
				+ databoundle);

		// Whatever the response holds, any "data_response" is reported to the listener with a new,
		// empty PurchasableBundle.
		if (databoundle.containsKey("data_response")) {
			databoundle.getString("data_response");
			PurchasableBundle bundle = new PurchasableBundle();
			post(new CancelResultRunnable(this, bundle));
		}
	}


	@Override
	public final void onStop() {
		// After this the listener is null, so a result posted later finds no listener.
		listener = null;
	}


	@Override
	public final Object parsingJson(String jsonresponse) {
		return new PurchasableBundle();
	}


	@Override
	public final void post(Runnable runnable) {
		super.post(runnable);
	}


	@Override
	public final PayPerViewRequestParcelable toPayPerViewRequestParcelable() {

		// Carries only the request type; no bundle id, status or token is sent.
		return new PayPerViewRequestParcelable(
				RequestType.REQUEST_PAYPER_VIEW_CANCEL_PAYMENT_TRANSACTION);
	}
}
