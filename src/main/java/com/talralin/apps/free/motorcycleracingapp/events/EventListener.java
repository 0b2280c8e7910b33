/*
 * Base for handlers of one BaseEvent subtype, called through onEvent.
 */
package com.talralin.apps.free.motorcycleracingapp.events;

public abstract class EventListener<T extends BaseEvent> {
    public T mT;

    public abstract boolean onEvent(T e);
}
