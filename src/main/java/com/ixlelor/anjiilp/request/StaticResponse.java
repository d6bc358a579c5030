package com.ixlelor.anjiilp.request;

/**
 * A reply with a status and data of type T.
 */
public class StaticResponse<T> {
    private int status;
    private T data;

    public int getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }
}
