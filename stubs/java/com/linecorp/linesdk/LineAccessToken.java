// Stand-in for the LINE SDK (com.linecorp:linesdk, not served).
package com.linecorp.linesdk;

public class LineAccessToken {

    private final String accessToken;

    public LineAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getTokenString() {
        return accessToken;
    }
}
