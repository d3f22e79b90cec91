/*
 * Wraps a GET call that fetches the previous survey question set and hands it to
 * PreviousQuestionReceivedListener. The constructor installs the inner JsonRequestListener for the
 * base request to call with each parsed reply. That listener builds a SurveyQuestionCollection or
 * maps the reply to an error code, and it sends errors through its own onError. While no
 * PreviousQuestionReceivedListener is set, replies are dropped.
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

public class SurveyGetPreviousRequest extends JsonRequest {

	private static final String TAG = SurveyGetPreviousRequest.class.getSimpleName();

	private PreviousQuestionReceivedListener previousListener;

	public SurveyGetPreviousRequest(int surveyId) {
		
		super();
		setListener(listener);
	}

	private final JsonRequestListener listener = new JsonRequestListener() {
		@Override
		public void onDataReceived(final Bundle headers, final JSONObject data) {
			if (previousListener != null) {
				if (data.has("error")) {
					JSONObject error = data.optJSONObject("error");
					// An error object without a code key, or an error value that is not an object,
					// reports 4098; a non-numeric code is read by optInt as 0.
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
						// The status passed is always 0, and an exception thrown by this callback
						// is caught below and also reported as 4098.
						previousListener.onPreviousQuestionReceived(0, collection);						
					} catch (Exception e) {
						Log.exception(e);
						onError(4098);
					}
				}
			}
		}

		@Override
		public void onError(final int errorCode) {
			if (previousListener != null) {
				previousListener.onError(errorCode);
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

	public interface PreviousQuestionReceivedListener extends RequestListener {
		void onPreviousQuestionReceived(final Integer status, final SurveyQuestionCollection data);

		void onSurveyComplete();
	}

	public SurveyGetPreviousRequest setPreviousQuestionReceivedListener(
			final PreviousQuestionReceivedListener l) {
		this.previousListener = l;
		return this;
	}

}
