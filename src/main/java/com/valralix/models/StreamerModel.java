/*
 * Serializable holder for a streamer's level, name and star count.
 */
package com.valralix.models;

import java.io.Serializable;

public class StreamerModel implements Serializable {
    public int level;
    public String name;
    public long star;
}
