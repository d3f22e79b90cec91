/*
 * Builds a GET request for survey questions and turns the JSON reply into callbacks. The
 * constructor stores the language, question IDs and seat class, which getRequestPath reads to
 * build the query string. It also installs the inner listener that the base request calls with the
 * parsed reply. That listener forwards either a SurveyDetailsList or an error code to the
 * SurveyDetailsReceivedListener given to setSurveyDetailsReceivedListener; while none is set,
 * replies are dropped without notice.
 */
package aero.panasonic.inflight.services.surveys.request;

import aero.panasonic.inflight.services.data.fs.volley.JsonRequest;
import aero.panasonic.inflight.services.data.fs.volley.JsonRequestListener;
import aero.panasonic.inflight.services.data.fs.volley.RequestListener;
import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data.SurveyDetailsList;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Request;

import aero.panasonic.inflight.services.utils.DebugLog;

public class SurveyDetailRequest extends JsonRequest {

	private static final String TAG = SurveyDetailRequest.class.getSimpleName();

	private List<Integer> questionIds;

	private String mLanguage;

	private String mSeatClass;

	private SurveyDetailsReceivedListener detailsListener;

	public SurveyDetailRequest(final String mLanguage,
			ArrayList<Integer> questionIds, final String mSeatClass) {
		super();

		this.mLanguage = mLanguage;
		this.questionIds = questionIds;
		this.mSeatClass = mSeatClass;
		// Field initializers run before this constructor body even though the listener field is
		// declared below, so a non-null listener is installed here.
		setListener(listener);
	}

	private final JsonRequestListener listener = new JsonRequestListener() {
		@Override
		public void onDataReceived(final Bundle headers, final JSONObject data) {
			Log.v(TAG, "onDataReceived: " + data.toString());

			// The details listener is read only when the reply arrives, so it may be set after
			// construction but must be set before the response comes back.
			if (detailsListener != null) {
				if (data.has("error")) {
					JSONObject error = data.optJSONObject("error");
					if (error == null) {
						onError(4098);
					} else {
						// optInt with a default yields 4098 both when code is absent and when it
						// is not a number, e.g. {"error":{"code":"x"}} reports 4098.
						int code = error.optInt("code", 4098);
						onError(code);
					}

				} else {
					// A response that fails to parse is logged and reported with the fallback
					// code 4098.
					try {
						detailsListener.onSurveyDetailsReceived(new SurveyDetailsList(data));
					} catch (JSONException e) {
						Log.exception(e);
						onError(4098);
					}
				}
			}
		}

		@Override
		public void onError(final int errorCode) {
			if (detailsListener != null) {
				detailsListener.onError(errorCode);
			}
		}
	};

	@Override
	public int getMethod() {
		return Request.Method.GET;
	}

	@Override
	public String getRequestPath() {
		StringBuilder url = DebugLog
				.newStringBuilder("/inflight/services/surveys/v1/survey_questions?");

		if (questionIds != null && !questionIds.isEmpty()) {

			// append question IDs if the value is provided
			// e.g. id=1,2,3,4,5
			url.append("id=");

			int i = 0;
			// Example: IDs [1, 2, 3] give id=1,2,3; i counts the IDs already written so that no
			// comma is written before the first one.
			for (Integer questionId : questionIds) {
				// append comma for all but first one
				if (i != 0) {
					url.append(",");
				}

				url.append(questionId);
				i++;
			}
		}

		// append language if the value is provided
		// e.g. &lang=<Value>
		if (mLanguage != null && !mLanguage.isEmpty()) {
			url.append("&lang=");
			url.append(mLanguage);
		}

		// append seat class if the value is provided
		// e.g. &class=<Value>
		if (mSeatClass != null && !mSeatClass.isEmpty()) {
			url.append("&class=");
			url.append(mSeatClass);
		}

		Log.v(TAG, "The Request URL is: " + url);
		return url.toString();
	}

	public interface SurveyDetailsReceivedListener extends RequestListener {
		void onSurveyDetailsReceived(final SurveyDetailsList data);
	}

	public SurveyDetailRequest setSurveyDetailsReceivedListener(
			final SurveyDetailsReceivedListener l) {
		// Returns this so the call can be chained onto the constructor.
		this.detailsListener = l;
		return this;
	}
}
