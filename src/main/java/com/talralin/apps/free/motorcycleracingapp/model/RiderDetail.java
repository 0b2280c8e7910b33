package com.talralin.apps.free.motorcycleracingapp.model;

/**
 * One detail row of a rider, such as the bike or the age, under a label.
 */
public class RiderDetail {

	private String label;
	private String value;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
