/*
 * IOException thrown by ApiClient when the device is offline, with a fixed message.
 */
package com.valralix.services;

import java.io.IOException;

public class NoConnectivityException extends IOException {

    @Override
    public String getMessage() {
        return "No connectivity exception";
    }
}
