/*
 * Empty base class with no state of its own; AnimationNotFoundEvent extends it.
 */
package com.valralix.models.events;

public class EventBusEvent {
    public EventBusEvent() {
    }
}
