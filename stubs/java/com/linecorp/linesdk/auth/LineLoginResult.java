// Stand-in for the LINE SDK (com.linecorp:linesdk, not served): the outcome of a login.
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

public class LineLoginResult {

    private final LineApiResponseCode responseCode;
    private final LineProfile lineProfile;
    private final LineCredential lineCredential;
    private final LineApiError errorData;

    public LineLoginResult(LineApiResponseCode responseCode, LineApiError errorData) {
        this.responseCode = responseCode;
        this.lineProfile = null;
        this.lineCredential = null;
        this.errorData = errorData;
    }

    public LineLoginResult(LineProfile lineProfile, LineCredential lineCredential) {
        this.responseCode = LineApiResponseCode.SUCCESS;
        this.lineProfile = lineProfile;
        this.lineCredential = lineCredential;
        this.errorData = null;
    }

    public LineApiResponseCode getResponseCode() {
        return responseCode;
    }

    public LineProfile getLineProfile() {
        return lineProfile;
    }

    public LineCredential getLineCredential() {
        return lineCredential;
    }

    public LineApiError getErrorData() {
        return errorData;
    }
}
