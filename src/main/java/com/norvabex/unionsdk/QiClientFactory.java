package com.norvabex.unionsdk;

import android.content.Context;

/**
 * Gives the union SDK's loader of an order's ADN (by the order item type: 4, 5, 7, 8 are ADN
 * orders). This app links no ADN SDK into the union SDK (its own ad shell runs the ADNs), so every
 * ADN type is unsupported: the factory throws, and the SSP SDK reports the order as not loadable
 * ("adn type not support").
 */
public class QiClientFactory {

    public static QiClient getQiClient(int orderItemType, Context context) {
        throw new IllegalArgumentException("adn type not support: " + orderItemType);
    }
}
