package com.allatro.mobilesdk.digitalkey.internal.api.clients

import com.allatro.api.v1.TaskDetails
import com.allatro.mobilesdk.digitalkey.api.AllatroUser
import com.allatro.mobilesdk.digitalkey.internal.model.AllatroAppInstall
import com.allatro.mobilesdk.digitalkey.internal.model.AllatroKeyCreationInfo
import com.allatro.mobilesdk.digitalkey.internal.model.AllatroReservation
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

/** The guest API (KCS): user, reservations, app installs, keys and check-in/out tasks. */
interface KcsBaseClient {
    fun getReservation(reservationId: String): Single<AllatroReservation>

    fun getCurrentLoggedInUser(): Single<AllatroUser>

    fun createAppInstall(userId: String, fcmToken: String, applicationId: String): Single<AllatroAppInstall>

    fun updateAppInstall(currentAppInstall: AllatroAppInstall, newFcmToken: String): Single<AllatroAppInstall>

    fun createKey(reservationId: String, locationId: String, appInstall: AllatroAppInstall): Single<AllatroKeyCreationInfo>

    fun activateKey(reservationId: String, keyId: String): Completable

    fun getActiveKeyIds(reservationId: String, appInstall: AllatroAppInstall): Single<List<String>>

    fun deleteAppInstall(appInstall: AllatroAppInstall): Completable

    fun startMobileCheckIn(reservationId: String): Single<TaskDetails>

    fun startMobileCheckOut(reservationId: String): Single<TaskDetails>

    fun getTaskStatus(taskId: String): Single<TaskDetails>
}

/** The digital-key service: registers the app install with a lock vendor. */
interface DksClient {
    fun getAssaAbloyInvitationCode(appInstallId: String): Single<String>

    fun getDormakabaToken(appInstallId: String): Single<String>
}

/** The ticket API; nothing of it is called yet. */
interface KcsTicketClient

/** Downloads of folios; nothing of it is called yet. */
interface FolioDownloader

interface KeyMaterialDownloader {
    /** Empty while the key is not ready yet. */
    fun <T> downloadKeyMaterial(keyRetrievalUrl: String, responseClass: Class<T>): Maybe<T>
}
