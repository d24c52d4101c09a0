/*
 * Gson model whose data is a map from string keys to Integer values.
 */
package com.valralix.models.response;

import java.util.HashMap;

public class NotificationSettingResponse extends ResultResponse {

    public HashMap<String, Integer> data;
}
