/*
 * Carries one game order (order id, product and price) as a plain bean with no checks on its
 * values.
 */
package com.jh.game.sdk.data;

/**
 * An order the game passes to Pay; price is in fen.
 */
public class PayParams {
    private String orderID;
    private String productId;
    private String productName;
    /**
     * An int count of fen, so 600 means 6 yuan and no fraction of a fen can be held.
     */
    private int price;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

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

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    @Override
    public String toString() {
        return "PayParams{orderID=" + orderID + ", productId=" + productId + ", productName=" + productName
                + ", price=" + price + "}";
    }
}
