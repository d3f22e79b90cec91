package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceType;

class RequestAdapter {

	private static String TAG = "BuildConfig";

	public RequestAdapter() {
		Log.v(TAG, "RequestAdapter constructor called");
	}

	public static void addToRequestQueue(ServiceJob job){

		Log.v(TAG, "job == null ? false");
		Log.v(TAG, "job.getServiceType() = " + job.getServiceType());
		RequestQueue mRequestQueue = (RequestQueue) QueueHolder.getInstance().getQueue(job.getServiceType());
		if(mRequestQueue != null){
			Log.v(TAG, "addToRequestQueue()");
			mRequestQueue.submitJob(job);
		}else{
			Log.e(TAG, "request queue is null");
		}
	}

	public static void cancelRequest(ServiceType serviceType, String requestType){
		
		RequestQueue mRequestQueue = (RequestQueue) QueueHolder.getInstance().getQueue(serviceType);
		if(mRequestQueue != null){
			mRequestQueue.cancelRequest(requestType);
		}
	}

	public static void removeStagedJob(int jobId, ServiceType serviceType){
		
		RequestQueue mRequestQueue = (RequestQueue) QueueHolder.getInstance().getQueue(serviceType);
		if(mRequestQueue != null){
			mRequestQueue.removeStagedJob(jobId);
		}
	}

}
