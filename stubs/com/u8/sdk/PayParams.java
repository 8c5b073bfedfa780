// Stand-in for the U8 channel SDK (sign-in and billing): an order, price in fen.
package com.u8.sdk;

public class PayParams {
    private String productId;
    private String orderID;
    private int price;
    private String productName;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    @Override
    public String toString() {
        // Used only for the log line that U8Pay.pay writes.
        return "productId=" + productId + " orderID=" + orderID + " price=" + price + " productName=" + productName;
    }
}
