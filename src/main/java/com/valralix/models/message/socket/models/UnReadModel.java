/*
 * Pairs a conversation id, conv_id, with its int unread count.
 */
package com.valralix.models.message.socket.models;

public class UnReadModel {
    public String conv_id;
    public int count;
}
