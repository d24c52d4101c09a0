/*
 * A message-table row; equality and hashing go by client_id alone, ignoring case.
 */
package com.valralix.models.message.database.models;

import com.orm.sqlite.annotation.Column;
import com.valralix.ui.widgets.adapter.message.BaseMessageAdapter;

public class MessageDBModel extends BaseMessageModel implements BaseMessageAdapter.Item {
    @Column(name = "id")
    public String id;
    @Column(name = "conv_id")
    public String conv_id;
    @Column(name = "user_id")
    public long user_id;
    @Column(name = "type")
    public String type;
    @Column(name = "content")
    public String content;

    @Column(name = "origin")
    public String origin;
    @Column(name = "thumb")
    public String thumb;
    @Column(name = "preview")
    public String preview;
    @Column(name = "full")
    public String full;
    @Column(name = "width")
    public int width;
    @Column(name = "height")
    public int height;

    @Column(name = "status")
    public String status;
    @Column(name = "client_id")
    public String client_id;

    @Override
    public boolean equals(Object o) {
        if (o instanceof MessageDBModel) {
            // Messages are equal when they are the same object or share a non-null client_id
            // ignoring case, so rows that differ only in id or status count as one. Any other type
            // gives false.
            return this == o || (client_id != null && client_id.equalsIgnoreCase(((MessageDBModel) o).client_id));
        } else {
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        if (client_id == null) {
            return 0;
        }
        int h = 0;
        for (int i = 0; i < client_id.length(); i++) {
            // Each char is folded through upper then lower case so that ids equal under
            // equalsIgnoreCase hash alike: "aB" and "AB" both give 31*97+98 = 3105.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(client_id.charAt(i)));
        }
        return h;
    }
}
