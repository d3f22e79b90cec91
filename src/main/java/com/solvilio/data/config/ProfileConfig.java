/*
 * Holds maxAllowedAgeMinutes, an age limit in minutes that stays 0 unless set.
 */
package com.solvilio.data.config;

public class ProfileConfig
{
	public int    maxAllowedAgeMinutes;

	public int getMaxAllowedAgeMinutes()
	{
		return this.maxAllowedAgeMinutes;
	}

	public void setMaxAllowedAgeMinutes(int maxAllowedAgeMinutes)
	{
		this.maxAllowedAgeMinutes = maxAllowedAgeMinutes;
	}
}
