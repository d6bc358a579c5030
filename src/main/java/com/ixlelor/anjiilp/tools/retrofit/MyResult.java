/*
 * Generic reply envelope with data of type T. Only status has a setter; code, message and data can
 * only be read through its methods.
 */
package com.ixlelor.anjiilp.tools.retrofit;

/**
 * The server's reply envelope: {"status":int,"code":int,"message":string,"data":T}.
 */
public class MyResult<T> {
    private int status;
    private int code;
    private String message;
    private T data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
