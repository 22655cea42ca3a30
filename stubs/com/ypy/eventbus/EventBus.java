package com.ypy.eventbus;

/**
 * Stands in for the renamed EventBus 2: hands on to de.greenrobot.event.EventBus 2.4, which
 * finds public one-argument methods named onEvent, onEventMainThread, onEventBackgroundThread
 * and onEventAsync.
 */
public class EventBus {

    private static final EventBus DEFAULT = new EventBus(de.greenrobot.event.EventBus.getDefault());

    private final de.greenrobot.event.EventBus bus;

    public EventBus() {
        this(new de.greenrobot.event.EventBus());
    }

    private EventBus(de.greenrobot.event.EventBus bus) {
        this.bus = bus;
    }

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        bus.register(subscriber);
    }

    public void registerSticky(Object subscriber) {
        bus.registerSticky(subscriber);
    }

    public void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public void post(Object event) {
        bus.post(event);
    }

    public void postSticky(Object event) {
        bus.postSticky(event);
    }

    public boolean removeStickyEvent(Object event) {
        return bus.removeStickyEvent(event);
    }
}
