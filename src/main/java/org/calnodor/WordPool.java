package org.calnodor;

/**
 * Word pool of RandomText; RandomText calls nothing on it yet.
 */
public interface WordPool {
}
