package com.allatro.gapp.common.keys.activation

import com.allatro.gapp.repo.key.KeyRepo
import com.allatro.gapp.util.toV1Observable
import io.reactivex.Observable

/**
 * Implementation of [KeyManager] that provides interface over the actual [KeyRepo] implementation.
 */
class KeyManagerImpl(private val keyRepo: KeyRepo) : KeyManager {

    /**
     * Adapts the repository result with toV1Observable to the io.reactivex Observable the
     * interface returns.
     */
    override fun isKeyActivated(reservationId: String): Observable<Boolean> =
            keyRepo.isKeyActivated(reservationId)
                    .toV1Observable()
}
