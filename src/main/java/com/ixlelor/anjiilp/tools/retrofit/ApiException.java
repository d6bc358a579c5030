/*
 * Unchecked exception for API errors. With a result code, the message is chosen by code: 1003
 * keeps the server's text, while every other code gets a generic busy-system message.
 */
package com.ixlelor.anjiilp.tools.retrofit;

public class ApiException extends RuntimeException {

    public ApiException(String message) {
        super(message);
    }

    public ApiException(int resultCode, String cnmessage) {
        this(getApiExceptionMessage(resultCode, cnmessage));
    }

    /**
     * 由于服务器传递过来的错误信息直接给用户看的话，用户未必能够理解
     * 需要根据错误码对错误信息进行一个转换，在显示给用户
     *
     * @param resultCode
     * @return
     */
    private static String getApiExceptionMessage(int resultCode, String cnmessage) {
        String message = "系统繁忙 请稍候再试";
        // Example: (1003, "x") yields "x"; (500, "x") yields the default text.
        switch (resultCode) {
            case 1003:
                message = cnmessage;
                break;
            default:
                break;
        }
        return message;
    }

}
