/*
 * Empty event class whose type alone signals receivers, carrying no data.
 */
package com.solvilio.event;

public class HideProgressDialogEvent {
}
