/*
 * Mutable bean, one getter and setter per field, filled by the game and read by
 * JmhyApi.createOrder.
 */
package com.jalrirel.model;

/**
 * A purchase as the game asks for it; amount in yuan, such as "6.00".
 */
public class GXLPaymentInfo {
    /**
     * Every field starts as empty text, and a field left unset goes to the server as empty text.
     */
    private String productId = "";
    private String productName = "";
    private String amount = "";
    private String extInfo = "";

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * Not checked here; JmhyApi.createOrder sends the amount from its own parameter, after
     * GXLAPI.subZeroAndDot, not from this field.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    @Override
    public String toString() {
        return "GXLPaymentInfo{productId='" + productId + "'" + ", productName='" + productName + "'" + ", amount='" + amount + "'" + ", extInfo='" + extInfo + "'" + "}";
    }
}
