/*
 * Tracks how long each activity type stays current. Each addTimeStamp call stores the interval of
 * the outgoing type, from the previous stamp to now, and makes the new type current.
 * calculateTimeInterval adds up the stored intervals of one type, plus the still-open interval if
 * that type is current. String overloads key on the name's hashCode.
 */
package aero.panasonic.inflight.services.analytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AnalyticsTimeInterval
{
	private static final int BACK_TYPE = 632560302;

	private long lastTimeMillis = System.currentTimeMillis();
	/**
	 * Before the first stamp, time is charged to this class's own name hash, so the span from
	 * construction to the first addTimeStamp is stored under that type.
	 */
	private int lastType = AnalyticsTimeInterval.class.getCanonicalName().hashCode();
	private List<TimeStampEntry> entries = new ArrayList<TimeStampEntry>();

	public void addTimeStamp(String activityName)
	{
		addTimeStamp(activityName.hashCode());
	}

	public long calculateTimeInterval(String activityName)
	{
		return calculateTimeInterval(activityName.hashCode());
	}

	public void addTimeStamp(int type)
	{
		final long currentTimeMillis = System.currentTimeMillis();
		// The entry carries the outgoing type, not the incoming one: stamping A at 0 ms and B at
		// 10 ms stores A as 0–10.
		entries.add(new TimeStampEntry(lastType, lastTimeMillis, currentTimeMillis));
		lastTimeMillis = currentTimeMillis;
		lastType = type;
	}

	/**
	 *
	 * @param type the type to calculate the interval for
	 * @return the time interval in milliseconds
	 */
	public long calculateTimeInterval(int type)
	{
		ArrayList<TimeStampEntry> typedEntries = new ArrayList<TimeStampEntry>();
		for (TimeStampEntry ts : entries) {
			if (ts.matchesType(type)) {
				typedEntries.add(ts);
			}
		}

		// Counts the still-open interval: with stamps A at 0, B at 10 and A at 15, a query for A
		// at 20 ms gives 10 + 5 = 15.
		if (lastType == type) {
			typedEntries.add(new TimeStampEntry(type, lastTimeMillis, System.currentTimeMillis()));
		}

		TimeStampEntry[] entryArray = new TimeStampEntry[typedEntries.size()];
		int idx = 0;
		for (TimeStampEntry ts : typedEntries) {
			entryArray[idx] = ts;
			idx++;
		}
		Arrays.sort(entryArray);

		long time = 0;
		TimeStampEntry lastTypedEntry = null;


		for (int index = 0; index < entryArray.length; index++) {
			if (entryArray[index].matchesType(type)) {
				time += entryArray[index].duration();
				lastTypedEntry = entryArray[index];
			} else if (lastTypedEntry != null && entryArray[index].matchesType(BACK_TYPE) && lastTypedEntry.contains(entryArray[index])) {
				time -=entryArray[index].duration();
			}
		}

		return time;
	}
}
