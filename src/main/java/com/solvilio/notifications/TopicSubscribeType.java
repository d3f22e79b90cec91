/*
 * Enum with two constants, SUBSCRIBE and UNSUBSCRIBE, and no other members.
 */
package com.solvilio.notifications;

public enum TopicSubscribeType {
    SUBSCRIBE,
    UNSUBSCRIBE
}
