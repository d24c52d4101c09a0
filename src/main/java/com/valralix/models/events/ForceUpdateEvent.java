/*
 * Empty event type with no data, and unlike AnimationNotFoundEvent it does not extend
 * EventBusEvent.
 */
package com.valralix.models.events;

public class ForceUpdateEvent {
    public ForceUpdateEvent() {
    }
}
