package com.solvilio.model;

import java.util.Map;

import m4.h0_2;

import z4.h_2;

public class LocalizationMapping extends BaseModel {

	//=================================================================================//
	//   Fields
	//=================================================================================//

	/**
	 * All of the localization keys and their values
	 */
	private Map<String, String> values = h0_2.g();

	//=================================================================================//
	//   Constructors
	//=================================================================================//

	public LocalizationMapping() {
	}

	public LocalizationMapping(Map<String, String> values) {
		h_2.f(values, "values");
		// Stored by reference, so later changes by the caller show through getValues.
		this.values = values;
	}

	//=================================================================================//
	//   Getters / Setters
	//=================================================================================//

	public final Map<String, String> getValues() {
		// Returns the stored map itself, not a copy.
		return values;
	}

	public final void setValues(Map<String, String> values) {
		h_2.f(values, "<set-?>");
		this.values = values;
	}
}
