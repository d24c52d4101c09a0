// Stand-in for the LINE SDK (com.linecorp:linesdk, not served): the outcome of an API call.
package com.linecorp.linesdk;

public class LineApiResponse<R> {

    private final LineApiResponseCode responseCode;
    private final R responseData;

    private LineApiResponse(LineApiResponseCode responseCode, R responseData) {
        this.responseCode = responseCode;
        this.responseData = responseData;
    }

    public static <T> LineApiResponse<T> createAsSuccess(T responseData) {
        return new LineApiResponse<>(LineApiResponseCode.SUCCESS, responseData);
    }

    public LineApiResponseCode getResponseCode() {
        return responseCode;
    }
}
