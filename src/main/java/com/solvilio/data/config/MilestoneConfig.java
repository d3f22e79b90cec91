/*
 * Mutable holder of a milestone increment, 0 by default, and MilestoneRange entries, null until
 * set.
 */
package com.solvilio.data.config;

import com.solvilio.model.profile.MilestoneRange;

public class MilestoneConfig
{
	public int increment = 0;
	public MilestoneRange[] milestoneRanges = null;

	public int getIncrement()
	{
		return increment;
	}

	/**
	 * Returns the array itself, so caller edits change this config.
	 */
	public MilestoneRange[] getMilestoneRanges()
	{
		return milestoneRanges;
	}

	public void setIncrement(int increment)
	{
		this.increment = increment;
	}

	public void setMilestoneRanges(MilestoneRange[] milestoneRanges)
	{
		this.milestoneRanges = milestoneRanges;
	}
}
