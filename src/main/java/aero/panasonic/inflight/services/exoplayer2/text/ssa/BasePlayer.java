/*
 * Holds subtitle cues as two parallel arrays, where cues[i] is shown from eventTimesUs[i] until
 * the next event time and a null entry means no cue. Lookups binary-search eventTimesUs, so that
 * array must be sorted ascending.
 */
package aero.panasonic.inflight.services.exoplayer2.text.ssa;

import androidx.media3.common.text.Cue;
import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Util;
import androidx.media3.extractor.text.Subtitle;

import java.util.Collections;
import java.util.List;

/* package */ final class BasePlayer implements Subtitle {

  private final Cue[] cues;
  private final long[] eventTimesUs;

  public BasePlayer(Cue[] cues, long[] eventTimesUs) {
    this.cues = cues;
    this.eventTimesUs = eventTimesUs;
  }

  @Override
  public final int getEventTimeCount() {
    return eventTimesUs.length;
  }

  @Override
  public final long getEventTime(int index) {
    Assertions.checkArgument(index >= 0);
    Assertions.checkArgument(index < eventTimesUs.length);
    return eventTimesUs[index];
  }

  @Override
  public final int getNextEventTimeIndex(long timeUs) {
    // This finds the first index whose time is strictly after timeUs, and when there is none it
    // gets the array length and returns -1: with times {0, 500} and timeUs 500, the index is 2, so
    // the result is -1.
    int index = Util.binarySearchCeil(eventTimesUs, timeUs, false, false);
    return index < eventTimesUs.length ? index : -1;
  }

  @Override
  public final List<Cue> getCues(long timeUs) {
    // This finds the last index whose time is at or before timeUs, or -1 when timeUs precedes
    // every event: with times {0, 500} and timeUs 499, it selects index 0.
    int index = Util.binarySearchFloor(eventTimesUs, timeUs, true, false);
    if (index == -1 || cues[index] == null) {
      // timeUs is earlier than the start of the first cue, or we have an empty cue.
      return Collections.emptyList();
    }
    return Collections.singletonList(cues[index]);
  }
}
