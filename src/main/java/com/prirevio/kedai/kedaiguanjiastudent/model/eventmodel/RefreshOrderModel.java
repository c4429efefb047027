/*
 * Event with no data: its type alone is the signal a subscriber reacts to.
 */
package com.prirevio.kedai.kedaiguanjiastudent.model.eventmodel;

/**
 * 订单状态变化后通知订单列表刷新（EventBus）。
 */
public class RefreshOrderModel {

    public RefreshOrderModel() {
    }
}
