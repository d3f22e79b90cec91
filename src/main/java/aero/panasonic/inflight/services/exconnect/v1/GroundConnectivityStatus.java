/*
 * Holds the ground link state and two coverage counts. They are filled either all at once from a
 * JSON object or one at a time through the setters that event updates call. The two count getters
 * return the stored value divided by 60 with integer division.
 */
package aero.panasonic.inflight.services.exconnect.v1;

import org.json.JSONException;
import org.json.JSONObject;

public class GroundConnectivityStatus {

  private boolean isGroundLinkUp;

  private int timeUntilCoverageChange;

  private int totalCoverageRemaining;

  public GroundConnectivityStatus() {
    isGroundLinkUp = false;
    timeUntilCoverageChange = 0;
    totalCoverageRemaining = 0;
  }

  public final void setGroundLinkUp(boolean isGroundLinkUp) {
    this.isGroundLinkUp = isGroundLinkUp;
  }

  public final void setTotalCoverageRemaining(int totalCoverageRemaining) {
    this.totalCoverageRemaining = totalCoverageRemaining;
  }

  public GroundConnectivityStatus(final JSONObject json) throws JSONException {
    // getBoolean and getInt throw JSONException when a key is missing or has the wrong type. The
    // next line reads internet_connectivity_status and discards it, so that key is still required.
    isGroundLinkUp = json.getBoolean("global_conn_enabled");
    json.getBoolean("internet_connectivity_status");
    timeUntilCoverageChange = json.getInt("time_until_coverage_change");
    totalCoverageRemaining = json.getInt("total_coverage_remaining");
  }

  public final void setTimeUntilCoverageChange(int timeUntilCoverageChange) {
    this.timeUntilCoverageChange = timeUntilCoverageChange;
  }

  public int getTimeUntilCoverageChange() {
    // Integer division drops the remainder toward zero: a stored 150 returns 2, and -90 returns
    // -1.
    return timeUntilCoverageChange / 60;
  }

  public int getTotalCoverageRemaining() {
    return totalCoverageRemaining / 60;
  }

  public boolean isGroundLinkUp() {
    return isGroundLinkUp;
  }
}
