/*
 * Holds only the current viewer count reported for a streamer.
 */
package com.valralix.models.livestream;

public class Streamer {
    public int viewNow;

    public Streamer() {
    }
}
