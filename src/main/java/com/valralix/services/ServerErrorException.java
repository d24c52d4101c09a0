/*
 * IOException carrying an HTTP status and the message ApiClient chose; getMessage returns that
 * stored message.
 */
package com.valralix.services;

import java.io.IOException;

public class ServerErrorException extends IOException {

    private int code;
    private String message;

    public ServerErrorException(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
