package com.allatro.gapp.repo.key

import com.allatro.api.v1.ApiService
import com.allatro.api.v1.CreateKeyData
import com.allatro.api.v1.CreateNewKeyRequest
import com.allatro.api.v1.KeyCreate
import com.allatro.api.v1.KeyResponse
import com.allatro.gapp.common.api.KeyDownloader
import com.allatro.gapp.common.db.RealmProvider
import com.allatro.gapp.common.keys.KeyOperationsScheduler
import com.allatro.gapp.common.mobilesdk.AllatroMobileSdkInitializer
import com.allatro.gapp.domain.DoorLockType
import com.allatro.gapp.domain.ReservationWithFullInfo
import com.allatro.gapp.domain.realm.KeyModelDataRealm
import com.allatro.gapp.repo.KeyStoreRepo
import com.allatro.gapp.repo.key.model.DigitalKeyInfo
import com.allatro.gapp.repo.key.model.KeyInfo
import com.allatro.gapp.repo.key.model.KiltKeysInfo
import com.allatro.gapp.repo.key.model.db.DBKeyModel
import com.allatro.gapp.repo.key.model.db.DBKeyType
import com.allatro.gapp.repo.key.model.keystore.Key
import com.allatro.gapp.repo.key.model.keystore.KiltKey
import com.allatro.gapp.util.toV1
import com.allatro.gapp.util.toV1Observable
import com.google.gson.Gson
import io.reactivex.Completable
import rx.Observable

/**
 * The reservation's keys. A KILT key is made by the guest API (`POST /reservations/{id}/keys`),
 * fetched from its retrieval address, kept (its secrets encrypted in [keyStoreRepo]), then activated
 * on the server, and rotated before it expires; a vendor's digital key lives in the digital-key SDK.
 */
class KeyRepoImpl(
    private val api: ApiService,
    private val keyDownloader: KeyDownloader,
    private val realmProvider: RealmProvider,
    private val keyStoreRepo: KeyStoreRepo,
    private val mobileSdkInitializer: AllatroMobileSdkInitializer,
    private val keyOperationsScheduler: KeyOperationsScheduler,
    private val gson: Gson
) : KeyRepo {

    override fun getSavedKeyInfo(reservationId: String): Observable<KeyInfo> {
        val kiltKeys = savedKeys(reservationId)
        return if (kiltKeys.isNotEmpty()) Observable.just(KiltKeysInfo(kiltKeys))
        else mobileSdkInitializer.rxSdk().switchMap { sdk -> sdk.getDigitalKey(reservationId).toV1() }.map { DigitalKeyInfo(it) }
    }

    override fun generateKey(reservationId: String, doorLockType: DoorLockType): Observable<Any> = when (doorLockType) {
        DoorLockType.NONE -> Observable.error(IllegalStateException("The room has no lock to make a key for"))
        DoorLockType.KILT, DoorLockType.MULTIPLE_KILTS -> mobileSdkInitializer.rxSdk()
            .switchMap { sdk -> sdk.getAppInstall().toV1() }
            .map { appInstallId -> api.createNewKey(reservationId, createKeyRequest(appInstallId)) }
            .switchMap { saveKiltKey(reservationId, it) }
        else -> mobileSdkInitializer.rxSdk().switchMap { sdk -> sdk.getDigitalKey(reservationId).toV1() }.map { it }
    }

    override fun rotateKiltKey(reservationId: String, keyId: String): Observable<KiltKeysInfo> =
        Observable.fromCallable { api.rotateKey(reservationId, keyId, "") }
            .switchMap { response -> saveKiltKey(reservationId, response).doOnNext { if (response.data.id != keyId) removeKey(reservationId, keyId) } }
            .map { KiltKeysInfo(savedKeys(reservationId)) }

    override fun revokeKey(reservationId: String, keyId: String): Observable<Any> =
        Observable.fromCallable<Any> { api.revokeKey(reservationId, keyId, "") }.doOnNext { removeKey(reservationId, keyId) }

    override fun isKeyActivated(reservationId: String): Observable<Boolean> =
        if (savedKeys(reservationId).isNotEmpty()) Observable.just(true)
        else mobileSdkInitializer.rxSdk().switchMap { sdk -> sdk.hasDigitalKey(reservationId).toV1() }.first()

    override fun clear() {
        realmProvider.provideRealm().use { realm -> realm.executeTransaction { it.delete(KeyModelDataRealm::class.java) } }
        keyStoreRepo.clear()
    }

    /** The SDK syncs a vendor key with the server; KILT keys the reservation no longer lists are dropped. */
    override fun updateKeyStatus(reservation: ReservationWithFullInfo): Completable = Completable.defer {
        val reservationId = reservation.reservationData.id
        val listed = reservation.keyDataList.map { it.id }
        savedKeys(reservationId).filter { it.keyId !in listed }.forEach { removeKey(reservationId, it.keyId) }
        if (savedKeys(reservationId).isNotEmpty()) Completable.complete()
        else mobileSdkInitializer.rxSdk().first().toV1Observable().flatMapCompletable { it.synchronizeKeyStatus(reservationId) }
    }

    private fun createKeyRequest(appInstallId: String) = CreateNewKeyRequest().apply {
        setData(CreateKeyData().apply {
            setType("key")
            setAttributes(KeyCreate().apply { setAppInstallId(appInstallId) })
        })
    }

    private fun saveKiltKey(reservationId: String, response: KeyResponse): Observable<Any> =
        keyDownloader.getDownloadKiltKeyInfoObservable(response.data.attributes.keyRetrievalUrl).map { downloaded ->
            val kiltKey = gson.fromJson(downloaded.keyMaterial, Key::class.java) as KiltKey
            val model = DBKeyModel(reservationId, downloaded.id, DBKeyType.KILT, downloaded.expiry())
            if (!keyStoreRepo.put(model.keyId, gson.toJson(kiltKey, Key::class.java))) {
                throw IllegalStateException("The key cannot be stored")
            }
            realmProvider.provideRealm().use { realm -> realm.executeTransaction { it.copyToRealmOrUpdate(KeyModelDataRealm(model, gson)) } }
            api.activateKey(reservationId, model.keyId, "")
            model.expiresAt?.let { keyOperationsScheduler.scheduleKeyRotation(reservationId, model.keyId, it) }
            model
        }

    private fun savedKeys(reservationId: String): List<DBKeyModel> = realmProvider.provideRealm().use { realm ->
        realm.where(KeyModelDataRealm::class.java).equalTo("reservationId", reservationId).findAll().map { it.getKeyModel(gson) }
    }.mapNotNull { model ->
        keyStoreRepo.get(model.keyId)?.let { model.copy(kiltKey = gson.fromJson(it, Key::class.java) as KiltKey) }
    }

    private fun removeKey(reservationId: String, keyId: String) {
        realmProvider.provideRealm().use { realm ->
            realm.executeTransaction { r ->
                r.where(KeyModelDataRealm::class.java).equalTo("id", KeyModelDataRealm.getId(reservationId, keyId)).findAll().deleteAllFromRealm()
            }
        }
        keyStoreRepo.remove(keyId)
    }
}
