/*
 * Adds nothing to BaseEvent; its distinct class alone selects EventManager listeners.
 */
package com.talralin.apps.free.motorcycleracingapp.events;

public class RiderDataFetchCompleteEvent extends BaseEvent{

}
