/*
 * Wraps a GET call that asks whether a next survey step is available and reports the answer as a
 * boolean. The constructor installs the inner JsonRequestListener, which reads is_available from a
 * successful reply or maps an error reply to a code. It passes either result to the
 * NextAvailabilityStatusReceivedListener given to the setter; while none is set, replies are
 * ignored.
 */
package aero.panasonic.inflight.services.surveys.request;

import aero.panasonic.inflight.services.data.fs.volley.JsonRequest;
import aero.panasonic.inflight.services.data.fs.volley.JsonRequestListener;
import aero.panasonic.inflight.services.data.fs.volley.RequestListener;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;

import org.json.JSONObject;
import com.android.volley.Request;

public class SurveyIsNextRequest extends JsonRequest {

	private NextAvailabilityStatusReceivedListener nextListener;

	public SurveyIsNextRequest(int surveyId) {
		super();
		setListener(listener);
	}

	private final JsonRequestListener listener = new JsonRequestListener() {
		@Override
		public void onDataReceived(Bundle headers, JSONObject data) {
			if (nextListener != null) {
				if (data.has("error")) {
					JSONObject error = data.optJSONObject("error");
					// Only an error object with a code key supplies the code; otherwise 4098 is
					// reported.
					if (error != null && error.has("code")) {
						int code = error.optInt("code");
						onError(code);
					} else {
						onError(4098);
					}

				} else {
					try {
						// getBoolean throws if the key is missing or holds neither a boolean nor
						// "true"/"false". The exception is logged and reported with the fallback code 4098.
						boolean isAvailable = data.getBoolean("is_available");
						// This callback runs inside the try, so an exception it throws is also
						// reported as 4098.
						nextListener.onNextAvailabilityStatusReceived(isAvailable);						
					} catch (Exception e) {
						Log.exception(e);
						onError(4098);
					}	
				}
			}
		}

		@Override
		public void onError(int errorCode) {
			if (nextListener != null) {
				nextListener.onError(errorCode);
			}
		}
	};

	@Override
	public int getMethod() {
		return Request.Method.GET;
	}

	@Override
	public String getRequestPath() {
		StringBuilder url = new StringBuilder();
		return url.toString();
	}

	public interface NextAvailabilityStatusReceivedListener extends
			RequestListener {
		void onNextAvailabilityStatusReceived(boolean status);
	}

	/**
	 * Returns this so setting the listener can be chained onto construction.
	 */
	public SurveyIsNextRequest setNextAvailabilityStatusReceivedListener(
			final NextAvailabilityStatusReceivedListener l) {
		this.nextListener = l;
		return this;
	}

}
