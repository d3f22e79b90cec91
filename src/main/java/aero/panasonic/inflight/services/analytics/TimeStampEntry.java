/*
 * One typed interval from startTime to endTime in milliseconds. Entries order by start time, so
 * sorting an array of them gives chronological order, while equals compares only the type.
 */
package aero.panasonic.inflight.services.analytics;

final class TimeStampEntry implements Comparable
{
	private int type;
	private long startTime;
	private long endTime;

	public TimeStampEntry(int type, long startTime, long endTime)
	{
		this.type = type;
		this.startTime = startTime;
		this.endTime = endTime;
	}
	public final boolean matchesType(int type) {
		return this.type == type;
	}

	@Override
	public final int compareTo(Object other) {
		final TimeStampEntry that = (TimeStampEntry) other;
		return (int) (this.startTime - that.startTime);
	}

	@Override
	public final boolean equals(Object that) {
		if (that instanceof TimeStampEntry) {
			final TimeStampEntry ts = (TimeStampEntry) that;
			return this.type == ts.type;
		}
		return false;
	}

	public final boolean contains(TimeStampEntry entry) {
		// Inclusive at both ends: 0–10 contains 2–10 but not 5–12.
		return this.startTime <= entry.startTime && entry.endTime <= this.endTime;
	}

	public final long duration() {
		return endTime - startTime;
	}
}
