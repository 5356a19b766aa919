/*
 * Maps the lock provider named in API location data onto the app's own DoorLockType, using NONE
 * whenever the location or its lock type is missing.
 */
package com.allatro.gapp.domain

import com.allatro.api.v1.LocationData
import com.allatro.api.v1.LockType

/**
 * Маппер для сопоставления провайдера замка из API и внутреннего типа.
 */
internal fun LocationData?.doorLockType(): DoorLockType {
    if (this == null) return DoorLockType.NONE
    return when (this.attributes.lockType) {
        LockType.SALTO_LOCK -> DoorLockType.SALTO
        LockType.ASSA_ABLOY_LOCK -> DoorLockType.ASSA_ABLOY
        LockType.KILT_LOCK -> DoorLockType.KILT
        LockType.HAEFELE_LOCK -> DoorLockType.IXVOBEX
        LockType.DORMAKABA_LOCK -> DoorLockType.DORMAKABA
        LockType.MIWA_LOCK -> DoorLockType.MIWA
        // The when lists every API value plus null and has no else branch, so it compiles as an
        // exhaustive expression.
        null -> DoorLockType.NONE
    }
}
