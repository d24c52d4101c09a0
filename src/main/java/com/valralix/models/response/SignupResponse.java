/*
 * Gson model whose data carries a long userId.
 */
package com.valralix.models.response;

public class SignupResponse extends ResultResponse {

    public Data data;

    public static class Data {
        public long userId;
    }
}
