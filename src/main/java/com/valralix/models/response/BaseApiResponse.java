package com.valralix.models.response;

/**
 * A result whose payload sits under "data".
 */
public class BaseApiResponse<T> extends ResultResponse {

    private T data;

    public T getData() {
        return data;
    }
}
