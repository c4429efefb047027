/*
 * A checked exception that carries a numeric status next to its message, so handlers can branch on
 * the status.
 */
package com.prirevio.kedai.kedaiguanjiastudent.http;

/**
 * 服务器返回的错误状态及信息。
 */
public class KDGJHttpException extends Exception {

    private int status;

    public KDGJHttpException(int status, String msg) {
        super(msg);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
