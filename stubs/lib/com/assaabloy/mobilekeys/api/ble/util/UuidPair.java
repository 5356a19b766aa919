// Stand-in for the ASSA ABLOY Mobile Keys API (no registry serves it); called members only.
package com.assaabloy.mobilekeys.api.ble.util;

import java.util.UUID;

/** A reader's GATT service and the characteristic in it that carries the APDUs. */
public class UuidPair {
    private final UUID serviceUuid;
    private final UUID characteristicUuid;

    public UuidPair(UUID serviceUuid, UUID characteristicUuid) {
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
    }

    public UUID getServiceUuid() { return serviceUuid; }

    public UUID getCharacteristicUuid() { return characteristicUuid; }
}
