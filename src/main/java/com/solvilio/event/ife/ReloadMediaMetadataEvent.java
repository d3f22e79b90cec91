package com.solvilio.event.ife;

/**
 * Event fired to update internal media metadata that we're using
 */
public class ReloadMediaMetadataEvent {
}
