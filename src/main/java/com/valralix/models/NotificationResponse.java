/*
 * Wraps the shared result response with a list of notifications in data.
 */
package com.valralix.models;

import com.valralix.models.response.ResultResponse;

import java.util.ArrayList;

public class NotificationResponse extends ResultResponse {
    public ArrayList<NotificationModel> data;
}
