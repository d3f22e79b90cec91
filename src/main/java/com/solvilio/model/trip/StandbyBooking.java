package com.solvilio.model.trip;

import java.io.Serializable;

/**
 * One booking on a flight's standby priority list, as the trip service sends it. Nothing in the
 * app reads its fields yet.
 */
public class StandbyBooking implements Serializable {
}
