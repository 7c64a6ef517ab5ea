/*
 * Immutable pair built by BusinessUtils.createOrder from the server's reply.
 */
package com.jalrirel.model;

/**
 * The GXL server's order: its id and, in ext, the channel's pay fields as JSON.
 */
public class PayData {
    private final String orderid;
    private final String ext;

    public PayData(String orderid, String ext) {
        this.orderid = orderid;
        this.ext = ext;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getExt() {
        return ext;
    }

    @Override
    public String toString() {
        // ext is printed unquoted, as the raw JSON text.
        return "PayData{orderid='" + orderid + "', ext=" + ext + "}";
    }
}
