package com.solvilio.data;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds a shared {@link EventBus} instance.
 */
public final class EventBusWrapper {

    /**
     * Posters and subscribers must use this same instance to reach each other.
     */
    public static final EventBus bus = new EventBus();

}
