package com.ixlelor.anjiilp.models;

/**
 * A reply carrying data of type T.
 */
public class Response<T> {
    private T data;

    public T getData() {
        return data;
    }
}
