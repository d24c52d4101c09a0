package org.calnodor;

/**
 * Text helper of RandomText; RandomText calls nothing on it yet.
 */
public interface TextHelper {
}
