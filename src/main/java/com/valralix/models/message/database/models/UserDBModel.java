/*
 * Maps a user row; the manager looks these up by user_id, one at a time or for a list of ids.
 */
package com.valralix.models.message.database.models;

import com.orm.sqlite.annotation.Column;

public class UserDBModel {
    @Column(name = "user_id")
    public long user_id;
    @Column(name = "username")
    public String username;
    @Column(name = "name")
    public String name;
    @Column(name = "avatar")
    public String avatar;
}
