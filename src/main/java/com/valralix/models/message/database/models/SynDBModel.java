/*
 * Holds one user's conversation sync state; getSynDbModel supplies a first-sync default when no
 * row exists.
 */
package com.valralix.models.message.database.models;

import com.orm.sqlite.annotation.Column;

public class SynDBModel {
    @Column(name = "user_id")
    public long user_id;
    @Column(name = "is_first_syn_conv")
    public boolean is_first_syn_conv;
    @Column(name = "last_syn_time_conv")
    public long last_syn_time_conv;
}
