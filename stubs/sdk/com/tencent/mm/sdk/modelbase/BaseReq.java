/*
 * Stand-in for BaseReq of the WeChat open SDK: a request the app sends to WeChat.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();

    /** Whether the request carries everything WeChat needs; an incomplete one is not sent. */
    public abstract boolean checkArgs();
}
