/*
 * Carries the result of creating an order: the new order id and sequence plus a set of price
 * fields, each exposed through a plain getter and setter with no calculation between them.
 */
package com.ixlelor.anjiilp.models;

/**
 * orderId is the only boxed field, so it can be null when unset, while every int price defaults to
 * 0.
 */
public class CreateOrderResponse {
    //创建运单id
    private Integer orderId;
    //运单序列号
    private String orderSeq;
    //一口价
    private int initialPrice;
    /**
     * No relation between this and the other prices is enforced here; each value is stored exactly
     * as set.
     */
    private int beforeDiscount;
    //始发价格
    private int fromCityPrice;
    //到达价格
    private int toCityPrice;
    //最终价格
    private int finallyPrice;
    //停车的价格
    private int parkingPrice;
    /**
     * May return null; unboxing the result into an int then throws NullPointerException.
     */
    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public String getOrderSeq() {
        return orderSeq;
    }

    public void setOrderSeq(String orderSeq) {
        this.orderSeq = orderSeq;
    }


    public int getInitialPrice() {
        return initialPrice;
    }

    public void setInitialPrice(int initialPrice) {
        this.initialPrice = initialPrice;
    }

    public int getBeforeDiscount() {
        return beforeDiscount;
    }

    public void setBeforeDiscount(int beforeDiscount) {
        this.beforeDiscount = beforeDiscount;
    }

    public int getFromCityPrice() {
        return fromCityPrice;
    }

    public void setFromCityPrice(int fromCityPrice) {
        this.fromCityPrice = fromCityPrice;
    }

    public int getToCityPrice() {
        return toCityPrice;
    }

    public void setToCityPrice(int toCityPrice) {
        this.toCityPrice = toCityPrice;
    }

    public int getFinallyPrice() {
        return finallyPrice;
    }

    public void setFinallyPrice(int finallyPrice) {
        this.finallyPrice = finallyPrice;
    }

    public int getParkingPrice() {
        return parkingPrice;
    }

    public void setParkingPrice(int parkingPrice) {
        this.parkingPrice = parkingPrice;
    }
}
