/*
 * Maps a numeric id and a name to fields.
 */
package com.valralix.models.message.database.models;

import com.orm.sqlite.annotation.Column;

public class TalentDBModel {
    @Column(name = "id")
    public long id;
    @Column(name = "name")
    public String name;
}
