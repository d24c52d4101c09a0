/*
 * Marker event with no fields; it differs from other bus events only by its type.
 */
package com.valralix.models.events;

public final class AnimationNotFoundEvent extends EventBusEvent {
}
