/*
 * Holds localization keys and their string values, starting from an empty map so that getValues
 * returns a map even after the no-argument constructor. The one-argument constructor and the
 * setter both pass their argument through the Kotlin null-parameter check, which throws on null,
 * so neither one ever stores null.
 */
package com.solvilio.model;

import java.util.Map;

import kotlin.collections.MapsKt;

import kotlin.jvm.internal.Intrinsics;

public class LocalizationMapping extends BaseModel {

	//=================================================================================//
	//   Fields
	//=================================================================================//

	/**
	 * All of the localization keys and their values
	 */
	private Map<String, String> values = MapsKt.emptyMap();

	//=================================================================================//
	//   Constructors
	//=================================================================================//

	public LocalizationMapping() {
	}

	public LocalizationMapping(Map<String, String> values) {
		Intrinsics.checkNotNullParameter(values, "values");
		// The caller's map is stored by reference, so later changes the caller makes to it show
		// through getValues.
		this.values = values;
	}

	//=================================================================================//
	//   Getters / Setters
	//=================================================================================//

	public final Map<String, String> getValues() {
		return values;
	}

	public final void setValues(Map<String, String> values) {
		Intrinsics.checkNotNullParameter(values, "<set-?>");
		this.values = values;
	}
}
