package com.allatro.roomservice.data.link;

import android.net.Uri;

public final class OrderLinks {

    /**
     * Create a link (https://host/dining/order/:orderId)
     * @param orderId Order ID
     * @return URI for order
     */
    public static Uri buildOrderUri(String orderId) {
        // appendPath encodes the id, so a slash inside it stays within one path segment.
        return new Uri.Builder()
                .scheme("https")
                .authority("link.hotel-app.example")
                .appendPath("dining")
                .appendPath("order")
                .appendPath(orderId)
                .build();
    }

}
