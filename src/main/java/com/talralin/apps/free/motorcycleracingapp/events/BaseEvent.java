/*
 * Base payload for events passed through EventManager: an event type string, a request id, a
 * status code, text and detail code, and a connection-error flag. Subclasses can fill the status
 * fields from a server JSON reply through isErrorResponse.
 */
package com.talralin.apps.free.motorcycleracingapp.events;

import org.json.JSONObject;

public class BaseEvent {

	protected String mType;
	protected int mRequestId, mStatusCode, mStatusDetailCode;
	protected String mStatusText;
	protected boolean mConnectionError;

	public BaseEvent() {

	}

	public BaseEvent(String type) {
		mType = type;
	}

	public BaseEvent(String type, int statusCode, String statusText,
                     int statusDetailCode) {
		this.mType = type;
		this.mStatusCode = statusCode;
		this.mStatusText = statusText;
		this.mStatusDetailCode = statusDetailCode;
	}

	public BaseEvent(int statusCode, String statusText, int statusDetailCode) {
		this.mStatusCode = statusCode;
		this.mStatusText = statusText;
		this.mStatusDetailCode = statusDetailCode;
	}

	public String getType() {
		return mType;
	}

	public int getStatusCode() {
		return mStatusCode;
	}

	public void setStatusCode(int statusCode) {
		this.mStatusCode = statusCode;
	}

	public String getStatusText() {
		return mStatusText;
	}

	public int getStatusDetailCode() {
		return mStatusDetailCode;
	}

	public void setStatusDetailCode(int statusDetailCode) {
		this.mStatusDetailCode = statusDetailCode;
	}

	public void setType(String type) {
		this.mType = type;
	}

	public int getRequestId() {
		return mRequestId;
	}

	public void setRequestId(int requestId) {
		mRequestId = requestId;
	}

	public boolean isConnectionError() {
		return mConnectionError;
	}

	public void setConnectionError(boolean connectionError) {
		this.mConnectionError = connectionError;
	}

	/**
	 * Reads a reply shaped {"response": {"data": ...}} or {"response": {"error": {"code": ...,
	 * "message": ...}}}. A data key wins, so the result is false even when error is also present.
	 * For {"response":{"error":{"code":"404","message":"Not found"}}} it sets mStatusCode to 404
	 * and mStatusText to "Not found", and returns true.
	 */
	protected boolean isErrorResponse(JSONObject response) {
		boolean isError = false;
		try {
			if (response != null) {
				JSONObject responseObj = response.getJSONObject("response");
				if (responseObj != null && responseObj.has("data")) {

				} else if (responseObj != null && responseObj.has("error")) {
					JSONObject jsonError = responseObj.getJSONObject("error");

					if (jsonError != null) {
						// Any exception, such as a missing response object or a non-numeric code,
						// is caught below and yields false. The code is parsed before the text is
						// set, so a bad code leaves both fields unchanged.
						String code = jsonError.optString("code");
						mStatusCode = Integer.parseInt(code);
						mStatusText = jsonError.optString("message");
						isError = true;
					}
				}
			}
		} catch (Exception e) {
		}
		return isError;
	}
}
