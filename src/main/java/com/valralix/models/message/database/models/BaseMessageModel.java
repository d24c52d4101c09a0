/*
 * Gives each subclass the createdAt and updatedAt columns that the manager's queries sort and page
 * on.
 */
package com.valralix.models.message.database.models;

import com.orm.sqlite.annotation.Column;

import java.io.Serializable;

public class BaseMessageModel implements Serializable {
    @Column(name = "createdAt")
    public long createdAt;
    @Column(name = "updatedAt")
    public long updatedAt;
}
