/*
 * Immutable pairing of a message string and an integer action id, both set once in the
 * constructor.
 */
package com.ixlelor.anjiilp.event;

public class HomeEvent {
    private String mMsg;
    private int mActionId;

    public HomeEvent(String msg,int actionId) {
        mMsg = msg;
        mActionId=actionId;
    }

    public String getMsg() {
        return mMsg;
    }

    public int getActionId() {
        return mActionId;
    }
}
