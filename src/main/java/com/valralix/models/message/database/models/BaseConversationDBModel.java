/*
 * Holds the conversation columns that subclasses share: the text id that getConvById matches,
 * admin and owner ids, name, group flag, cover photo and member id list.
 */
package com.valralix.models.message.database.models;

import com.orm.sqlite.annotation.Column;

import java.util.ArrayList;

public class BaseConversationDBModel  extends BaseMessageModel {
    @Column(name = "id")
    public String id;
    @Column(name = "admin_id")
    public long admin_id;
    @Column(name = "owner_id")
    public long owner_id;
    @Column(name = "name")
    public String name;
    @Column(name = "is_group")
    public boolean is_group;
    @Column(name = "cover_photo")
    public String cover_photo;
    @Column(name = "user_ids")
    public ArrayList<Long> user_ids;
}
