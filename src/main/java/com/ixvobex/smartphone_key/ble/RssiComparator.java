package com.ixvobex.smartphone_key.ble;

import java.util.Comparator;

/**
 * Singleton raw Comparator that orders LockAdvertisement objects with the strongest signal first,
 * using BleLockConnection.compareRssi; any other element type fails the cast.
 */
final class RssiComparator implements java.util.Comparator {

    private static final RssiComparator INSTANCE = new RssiComparator();

    private RssiComparator() {
    }

    public static Comparator getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return BleLockConnection.compareRssi((LockAdvertisement) o1, (LockAdvertisement) o2);
    }
}
