/*
 * Wraps a GET call that fetches the next survey question set and reports it through
 * NextQuestionReceivedListener. The constructor installs the inner JsonRequestListener, which the
 * base request calls with the parsed JSON. That listener either builds a SurveyQuestionCollection
 * and passes it on or turns the reply into an error code. Replies that arrive while no
 * NextQuestionReceivedListener is set are ignored.
 */
package aero.panasonic.inflight.services.surveys.request;

import aero.panasonic.inflight.services.data.fs.volley.JsonRequest;
import aero.panasonic.inflight.services.data.fs.volley.JsonRequestListener;
import aero.panasonic.inflight.services.data.fs.volley.RequestListener;
import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data.SurveyQuestionCollection;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;

import org.json.JSONObject;
import com.android.volley.Request;

public class SurveyGetNextRequest extends JsonRequest {

	private static final String TAG = SurveyGetNextRequest.class.getSimpleName();

	private NextQuestionReceivedListener nextListener;

	public SurveyGetNextRequest(int surveyId) {

		super();
		setListener(listener);
	}

	private final JsonRequestListener listener = new JsonRequestListener() {
		@Override
		public void onDataReceived(final Bundle headers, final JSONObject data) {
			if (nextListener != null) {	
				if (data.has("error")) {
					JSONObject error = data.optJSONObject("error");
					// A code is taken only when error is an object with a code key, and optInt
					// returns 0 for a non-numeric value; a missing object or key reports 4098.
					if (error != null && error.has("code")) {
						int code = error.optInt("code");
						onError(code);
					} else {
						onError(4098);
					}
					
				} else {
					// A response that fails to parse is logged and reported with the fallback code 4098.
					try {
						SurveyQuestionCollection collection = new SurveyQuestionCollection(data);
						// The status passed is always 0, and because the callback runs inside the
						// try, an exception it throws is also reported as 4098.
						nextListener.onNextQuestionReceived(0, collection);
					} catch (Exception e) {
						Log.exception(e);
						onError(4098);
					}
				}
			}
		}

		@Override
		public void onError(final int errorCode) {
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
		
		Log.v(TAG, "The Request URL is: " + url);
		return url.toString();
	}

	public interface NextQuestionReceivedListener extends RequestListener {
		void onNextQuestionReceived(final int status, final SurveyQuestionCollection data);
		void onSurveyComplete();
	}

	public SurveyGetNextRequest setNextQuestionReceivedListener(
			final NextQuestionReceivedListener l) {
		this.nextListener = l;
		return this;
	}

}
