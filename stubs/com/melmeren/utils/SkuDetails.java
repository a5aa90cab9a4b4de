package com.melmeren.utils;

/**
 * Stand-in for in-app billing: an item's price as the store stand-in gives it.
 */
public class SkuDetails {
    private final String price;

    SkuDetails(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
