/*
 * Holds order counts for each status, with a separate set of counts for the driver side.
 */
package com.ixlelor.anjiilp.models;

public class OrderNum {
    public int waitForPayNum;
    public int waitForReceivecarNum;
    public int transportTrackingNum;
    public int waitForEvaluateNum;

    public int waitForSendcarForDriverNum;
    public int waitForReceivecarForDriverNum;
    public int waitForEvaluateForDriverNum;

}
