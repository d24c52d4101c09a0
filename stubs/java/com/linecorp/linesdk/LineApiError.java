// Stand-in for the LINE SDK (com.linecorp:linesdk, not served): the detail of a failed call.
package com.linecorp.linesdk;

public class LineApiError {

    private final int httpResponseCode;
    private final String message;

    public LineApiError(int httpResponseCode, String message) {
        this.httpResponseCode = httpResponseCode;
        this.message = message;
    }

    @Override
    public String toString() {
        return "LineApiError{httpResponseCode=" + httpResponseCode + ", message='" + message + "'}";
    }
}
