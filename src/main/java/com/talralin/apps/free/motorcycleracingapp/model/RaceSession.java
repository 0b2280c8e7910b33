package com.talralin.apps.free.motorcycleracingapp.model;

import java.util.Date;

/**
 * One session of a race weekend (FP1, Qualifying, Race ...) with its start time.
 */
public class RaceSession {

	private String sessionName;
	private Date sessionDateTime;

	public String getSessionName() {
		return sessionName;
	}

	public void setSessionName(String sessionName) {
		this.sessionName = sessionName;
	}

	public Date getSessionDateTime() {
		return sessionDateTime;
	}

	public void setSessionDateTime(Date sessionDateTime) {
		this.sessionDateTime = sessionDateTime;
	}
}
