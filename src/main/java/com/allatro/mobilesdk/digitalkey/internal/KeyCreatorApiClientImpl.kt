/*
 * Adapts the public KeyCreatorApiClient to two backend clients. Invitation-code and token requests
 * go to DksClient, which is passed only the app install id. Key creation and activation go to
 * KcsBaseClient. Every method returns the underlying client's Rx source unchanged, with no
 * caching, retries or mapping, so errors and threading come from those clients.
 */
package com.allatro.mobilesdk.digitalkey.internal

import com.allatro.mobilesdk.digitalkey.KeyCreatorApiClient
import com.allatro.mobilesdk.digitalkey.internal.api.clients.DksClient
import com.allatro.mobilesdk.digitalkey.internal.api.clients.KcsBaseClient
import com.allatro.mobilesdk.digitalkey.internal.model.AllatroAppInstall
import com.allatro.mobilesdk.digitalkey.internal.model.AllatroKeyCreationInfo
import io.reactivex.Completable
import io.reactivex.Single

internal class KeyCreatorApiClientImpl(private val kcsBaseClient: KcsBaseClient, private val dksClient: DksClient) :
    KeyCreatorApiClient {
    override fun getAssaAbloyInvitationCode(appInstall: AllatroAppInstall): Single<String> =
        dksClient.getAssaAbloyInvitationCode(appInstall.appInstallId)

    override fun getDormakabaToken(appInstall: AllatroAppInstall): Single<String> =
        dksClient.getDormakabaToken(appInstall.appInstallId)

    /**
     * Unlike the DksClient calls, this passes the whole AllatroAppInstall object rather than just
     * its id.
     */
    override fun createKey(
        reservationId: String,
        locationId: String,
        appInstall: AllatroAppInstall
    ): Single<AllatroKeyCreationInfo> =
        kcsBaseClient.createKey(reservationId, locationId, appInstall)

    /**
     * Only reservationId and keyId of the creation result are sent for activation; other fields
     * are ignored here.
     */
    override fun activateKey(key: AllatroKeyCreationInfo): Completable =
        kcsBaseClient.activateKey(key.reservationId, key.keyId)
}
