package com.ixlelor.anjiilp.server;

/** A failed reply: status other than 200, code other than 0 and a short message. */
public class ApiError extends RuntimeException {
    public final int status;
    public final int code;

    public ApiError(int status, int code, String message) {
        super(message);
        this.status = status;
        this.code = code;
    }

    /** A refused request with the given message (status 400, code 1). */
    public ApiError(String message) {
        this(400, 1, message);
    }

    /** The reply to a bad or missing token: the app sends the user to log in again. */
    public static ApiError badToken() {
        return new ApiError(1005, 8, "登录已过期，请重新登录");
    }
}
