/*
 * String constants naming seat classes, plus a check that a name is one of them.
 */
package aero.panasonic.inflight.services.common.v2;

import aero.panasonic.inflight.services.utils.Log;

public final class SeatClass
{
	private static final String TAG = "SeatClass";

	public static final String FIRST = "first";
	public static final String BUSINESS = "business";
	public static final String ECONOMY = "economy";
	public static final String ALL = "all";
	public static final String PED = "ped";
	public static final String PREMIUM_ECONOMY = "premium_economy";

	public static final boolean isValidClass(String clsName)
	{
		// Lower-casing first makes the match case-insensitive, so "Business" passes, while a null
		// name throws NullPointerException. Each result is logged at verbose level.
		switch (clsName.toLowerCase())
		{
			case FIRST:
			case BUSINESS:
			case ECONOMY:
			case ALL:
			case PED:
			case PREMIUM_ECONOMY:
				Log.v(TAG, "isValidClass: " + clsName);
				return true;
			default:
				Log.v(TAG, "not a valid class: " + clsName);
				return false;
		}
	}
}
