package com.talralin.apps.free.motorcycleracingapp.service;

import com.foxykeep.datadroid.requestmanager.Request;

/**
 * 
 * DDRequestFactory is the helper class which builds required service call requests. 
 * 
 *
 */
public final class DDRequestFactory {

	// Those constants are used inside our application to identify our requests.
	public static final int REQUEST_RACE = 0;
	/**
	 * These values are the case labels in DDService.getOperationForType. A new type needs a case
	 * there, or it gets a null operation.
	 */
	public static final int REQUEST_RIDER = 1;

	// Those String constants are used internally to pass value to
	// our RequestService.

	public static final String REQUEST_URL = "com.talralin.apps.motorcycleracing.application." +
			"service.DDRequestFactory.REQUEST_URL";

	private DDRequestFactory() {

	}

	/**
	 * Get a request to fetch the race list.
	 * 
	 * @param requestType
	 *            The type of the request, defined by the REQUEST_*
	 *            constants.
	 * @param requestUrl the request url.         
	 * @return A newly created request.
	 */
	public static Request getRaceRequest(int requestType,String requestUrl) {
		Request request = new Request(requestType);
		// Both factory methods store the URL under REQUEST_URL, the key that RaceOperation and
		// RiderOperation read back.
		request.put(REQUEST_URL,requestUrl);
		return request;
	}

	/**
	 * Get a request to fetch the rider details
	 *  
	 * @param requestType
	 *            The type of the request, defined by the REQUEST_*
	 *            constants.
	 * @param requestUrl the request url.
	 * @return A newly created request.
	 */
	public static Request getRidersRequest(int requestType,String requestUrl) {
		Request request = new Request(requestType);
		request.put(REQUEST_URL,requestUrl);
		return request;
	}  
}
