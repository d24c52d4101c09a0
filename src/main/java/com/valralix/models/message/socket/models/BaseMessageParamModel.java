/*
 * Shared base for socket request models; each constructor copies the session's bearer token into
 * headers.Authorization, so a model keeps the token that was current when it was built.
 */
package com.valralix.models.message.socket.models;

import com.valralix.data.session.SessionManager;

public class BaseMessageParamModel {
    public Header headers = new Header();
    public String url;

    public BaseMessageParamModel() {
        headers.Authorization = SessionManager.CURRENT.getBearerToken();
    }

    public static class Header {
        public String Authorization;
    }
}
