/*
 * Holds an order's id, name, total fee and favorable price, all as strings, with getters only.
 */
package com.prirevio.kedai.kedaiguanjiastudent.model;

/**
 * 下单结果 (/adfillorder, /adognationfillorder)；totalFee 按接口原样拼写
 */
public class AddOrderModel {

    private String orderId;
    private String name;
    private String totalFee;
    private String favorablePrice;

    public String getOrderId() { return orderId; }
    public String getName() { return name; }
    public String getTotalFee() { return totalFee; }
    public String getFavorablePrice() { return favorablePrice; }
}
