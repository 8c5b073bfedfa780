package com.jh.game.sdk;

/**
 * The game's goods.
 */
public class Goods {

    /**
     * The 元宝 count bought for a price in fen: 10 per yuan.
     */
    public static int config(int price) {
        return price / 10;
    }
}
