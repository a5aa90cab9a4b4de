package com.melmeren.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for in-app billing: the prices and the purchases the store stand-in answered with.
 */
public class Inventory {
    final Map<String, SkuDetails> skuDetails = new HashMap<>();
    final Map<String, Purchase> purchases = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
