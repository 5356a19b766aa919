package com.allatro.lock.mapping

import com.allatro.android.logger.Logger
import com.allatro.mobilesdk.digitalkey.internal.AllatroLockType

fun Logger.withLockType(lockType: AllatroLockType): Logger {
    // There is no else branch, so a new AllatroLockType value won't compile until it is named here.
    val lockTypeName = when(lockType) {
        AllatroLockType.ASSA_ABLOY -> "AssaAbloy"
        AllatroLockType.DORMAKABA -> "Dormakaba"
        AllatroLockType.SALTO -> "Salto"
        AllatroLockType.IXVOBEX -> "Ixvobex"
        AllatroLockType.KILT -> "KILT"
        AllatroLockType.MIWA -> "MIWA"
    }
    return this.extendContext(mapOf("lock_type" to lockTypeName))
}
