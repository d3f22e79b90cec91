/*
 * Three modes a booking calendar can be in: To, Multi and From.
 */
package com.solvilio.views;

public enum CalendarMode {
    To, Multi, From
}
