package com.solvilio.data;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds a shared {@link EventBus} instance. The screens reach it under several names: the bus
 * itself ({@link #bus}, {@link #eventBus}, {@link #EventBus}) or the static members below, which
 * Java callers also call through {@link #INSTANCE} or {@link #instance}.
 */
public final class EventBusWrapper {

    /**
     * Posters and subscribers must use this same instance to reach each other.
     */
    public static final EventBus bus = new EventBus();

    public static final EventBus eventBus = bus;

    public static final org.greenrobot.eventbus.EventBus EventBus = bus;

    public static final EventBusWrapper INSTANCE = new EventBusWrapper();

    public static final EventBusWrapper instance = INSTANCE;

    public static void post(Object event) {
        bus.post(event);
    }

    public static void publish(Object event) {
        bus.post(event);
    }

    public static void postEvent(Object event) {
        bus.post(event);
    }

    public static void send(Object event) {
        bus.post(event);
    }

    public static void postSticky(Object event) {
        bus.postSticky(event);
    }

    public static <T> T getStickyEvent(Class<T> eventType) {
        return bus.getStickyEvent(eventType);
    }

    public static boolean removeStickyEvent(Object event) {
        return bus.removeStickyEvent(event);
    }

    public static void register(Object subscriber) {
        bus.register(subscriber);
    }

    public static void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public static boolean isRegistered(Object subscriber) {
        return bus.isRegistered(subscriber);
    }
}
