// Stand-in for the LINE SDK (com.linecorp:linesdk, not served).
package com.linecorp.linesdk.api;

import com.linecorp.linesdk.LineApiResponse;

public interface LineApiClient {

    LineApiResponse<?> logout();
}
