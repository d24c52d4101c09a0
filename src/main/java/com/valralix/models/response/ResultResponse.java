/*
 * Base reply with status, message and error code; success is a status check.
 */
package com.valralix.models.response;

public class ResultResponse {

    public String status;

    public String message;

    public String error_code;

    /**
     * A null status gives false, and matching ignores case.
     */
    public boolean isSuccess() {
        return "success".equalsIgnoreCase(status);
    }
}
