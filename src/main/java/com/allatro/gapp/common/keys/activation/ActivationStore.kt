package com.allatro.gapp.common.keys.activation

import com.allatro.gapp.common.db.RealmProvider
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/** Remembers for which reservations a key activation was tried. */
interface ActivationsAttemptsPersister {
    fun hasAttempted(reservationId: String): Boolean
    fun saveAttempt(reservationId: String)
    fun clear()
}

interface ActivationStore : ActivationsAttemptsPersister

/** One reservation whose key activation was tried. */
open class ActivationAttemptRealm(@PrimaryKey var reservationId: String = "") : RealmObject()

class ActivationStoreImpl(private val realmProvider: RealmProvider) : ActivationStore {

    override fun hasAttempted(reservationId: String): Boolean = realmProvider.provideRealm().use {
        it.where(ActivationAttemptRealm::class.java).equalTo("reservationId", reservationId).findFirst() != null
    }

    override fun saveAttempt(reservationId: String) = realmProvider.provideRealm().use { realm ->
        realm.executeTransaction { it.copyToRealmOrUpdate(ActivationAttemptRealm(reservationId)) }
    }

    override fun clear() = realmProvider.provideRealm().use { realm ->
        realm.executeTransaction { it.delete(ActivationAttemptRealm::class.java) }
    }
}
