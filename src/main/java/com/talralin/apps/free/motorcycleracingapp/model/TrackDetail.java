package com.talralin.apps.free.motorcycleracingapp.model;

/**
 * One fact about a race track, such as its length, under a label.
 */
public class TrackDetail {

	private String label;
	private String fact;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getFact() {
		return fact;
	}

	public void setFact(String fact) {
		this.fact = fact;
	}
}
