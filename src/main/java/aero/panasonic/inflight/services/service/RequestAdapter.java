/*
 * Static routing from a ServiceType to the RequestQueue registered for it in ServiceRegistry,
 * forwarding job submission, cancellation and staged-job removal. When no manager is registered, a
 * submission is logged as an error and the other calls do nothing.
 */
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
		// The registry's manager is cast to RequestQueue, so a manager of another type for this
		// service type would throw ClassCastException.
		RequestQueue mRequestQueue = (RequestQueue) ServiceRegistry.getInstance().getManager(job.getServiceType());
		if(mRequestQueue != null){
			Log.v(TAG, "addToRequestQueue()");
			mRequestQueue.submitJob(job);
		}else{
			Log.e(TAG, "request queue is null");
		}
	}

	public static void cancelRequest(ServiceType serviceType, String requestType){
		
		RequestQueue mRequestQueue = (RequestQueue) ServiceRegistry.getInstance().getManager(serviceType);
		if(mRequestQueue != null){
			mRequestQueue.cancelRequest(requestType);
		}
	}

	public static void removeStagedJob(int jobId, ServiceType serviceType){
		
		RequestQueue mRequestQueue = (RequestQueue) ServiceRegistry.getInstance().getManager(serviceType);
		if(mRequestQueue != null){
			mRequestQueue.removeStagedJob(jobId);
		}
	}

	/**
	 * Both cancelAllRequests and unregister pass the reference id as a job id and act only through
	 * removeStagedJob with that id.
	 */
	public static void cancelAllRequests(int referenceId, ServiceType serviceType){
		removeStagedJob(referenceId, serviceType);
	}

	public static void unregister(int referenceId, ServiceType serviceType){
		removeStagedJob(referenceId, serviceType);
	}

}
