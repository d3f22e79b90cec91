/*
 * Builds a GET request for the survey summary, filtered by language and seat class, and turns the
 * reply into callbacks. The constructor stores both filters, which getRequestPath turns into query
 * parameters. It also installs the inner JsonRequestListener that the base request calls with the
 * parsed JSON. That listener builds a SurveySummaryList or maps an error reply to a code, then
 * passes the result to the SurveySummaryReceivedListener given to the setter; replies are ignored
 * while none is set.
 */
package aero.panasonic.inflight.services.surveys.request;

import aero.panasonic.inflight.services.data.fs.volley.JsonRequest;
import aero.panasonic.inflight.services.data.fs.volley.JsonRequestListener;
import aero.panasonic.inflight.services.data.fs.volley.RequestListener;
import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data.SurveySummaryList;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import aero.panasonic.inflight.services.utils.DebugLog;

public class SurveySummaryRequest extends JsonRequest {

	private static final String TAG = SurveySummaryRequest.class.getSimpleName();

	private String mLanguage;

	private String mSeatClass;

	private SurveySummaryReceivedListener summaryListener;

	public SurveySummaryRequest(final String mLanguage, final String mSeatClass) {
		super();
		this.mLanguage = mLanguage;
		this.mSeatClass = mSeatClass;
		// The listener field initializer has already run at this point, so a non-null listener is
		// installed.
		setListener(listener);
	}

	private final JsonRequestListener listener = new JsonRequestListener() {
		@Override
		public void onDataReceived(final Bundle headers, final JSONObject data) {
			if (summaryListener != null) {
				if (data.has("error")) {
					JSONObject error = data.optJSONObject("error");
					// A missing error object or code key reports 4098; a code that is not numeric
					// is read by optInt as 0.
					if (error != null && error.has("code")) {
						int code = error.optInt("code");
						onError(code);
					} else {
						onError(4098);
					}

				} else {
					// A response that fails to parse is logged and reported with the fallback
					// code 4098.
					try {
						summaryListener.onSurveySummaryReceived(new SurveySummaryList(data));
					} catch (JSONException e) {
						Log.exception(e);
						onError(4098);
					}
				}
			}
		}

		@Override
		public void onError(final int errorCode) {
			if (summaryListener != null) {
				summaryListener.onError(errorCode);
			}
		}
	};

	@Override
	public String getRequestPath() {
		StringBuilder url = DebugLog
				.newStringBuilder("/inflight/services/surveys/v1/survey_summary?");

		// append language if the value is provided
		// e.g. lang=<Value>
		if (mLanguage != null && !mLanguage.isEmpty()) {
			url.append("lang=");
			url.append(mLanguage);
		}

		// append seat class if the value is provided
		// e.g. &class=<Value>
		if (mSeatClass != null && !mSeatClass.isEmpty()) {
			// Example: language en and seat class C give survey_summary?lang=en&class=C.
			url.append("&class=");
			url.append(mSeatClass);
		}

		Log.v(TAG, "The Request URL is: " + url);

		return url.toString();
	}

	public interface SurveySummaryReceivedListener extends RequestListener {
		void onSurveySummaryReceived(final SurveySummaryList summary);
	}

	public SurveySummaryRequest setSurveySummaryReceivedListener(final SurveySummaryReceivedListener l) {
		this.summaryListener = l;
		return this;
	}

}
