/*
 * Builds a POST request that sends a completed survey's answers. The constructor keeps the survey
 * ID and the SurveyQuestionCollection. getPayload wraps them as
 * {"data":{"surveyId":...,"response":...}} using the collection's toPostJson, and getBody encodes
 * that text as UTF-8 for the base request. The constructor installs no listener, so callers attach
 * one through setListener.
 */
package aero.panasonic.inflight.services.surveys.request;

import aero.panasonic.inflight.services.data.fs.volley.JsonRequest;
import aero.panasonic.inflight.services.data.fs.volley.JsonRequestListener;
import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data.SurveyQuestionCollection;
import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import aero.panasonic.inflight.services.utils.DebugLog;

public class SurveySubmitRequest extends JsonRequest {

	private final int surveyId;
	private final SurveyQuestionCollection surveyResponse;

	private final static String TAG = SurveySubmitRequest.class.getSimpleName();

	public SurveySubmitRequest(final int surveyId,
			final SurveyQuestionCollection surveyResponse) {
		super();
		
		this.surveyId = surveyId;
		this.surveyResponse = surveyResponse;
	}

	private String getPayload() {
		JSONObject postPayload = new JSONObject();
		try {
			JSONObject data = new JSONObject();
			data.put("surveyId", surveyId);
			data.put("response", surveyResponse.toPostJson());
			
			postPayload.put("data", data);
		} catch (JSONException e) {
			Log.e(TAG, "Exception " + e.toString());
			return "";
		}
		return postPayload.toString();
	}

	@Override
	public byte[] getBody() {
		try {
			Log.v(TAG, "Post Params " + getPayload().toString().getBytes("UTF-8"));
			return getPayload().toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.exception(e);
		}
		// Reached only when UTF-8 encoding is reported as unsupported, in which case no body is
		// returned.
		return null;
	}

	@Override
	public Map<String, String> getHeaders() {	
		return super.getHeaders();		
	}

	@Override
	public StringRequest getRequest() {
		return super.getRequest();
	}

	@Override
	public JsonRequest setListener(final JsonRequestListener l) {
		return super.setListener(l);
	}

	@Override
	public int getMethod() {
		return Request.Method.POST;
	}

	@Override
	public String getRequestPath() {
		// The path has no query string; all submitted data travels in the body.
		StringBuilder url = DebugLog
				.newStringBuilder("/inflight/services/surveys/v1/survey_response");

		Log.v(TAG, "The Request URL is: " + url);
		return url.toString();
	}
	
}
