package com.allatro.gapp.repo.cache

import com.allatro.api.v1.cacao.UserMessage
import com.allatro.gapp.common.db.RealmProvider
import com.allatro.gapp.domain.realm.MessageRealm
import com.allatro.gapp.domain.realm.MessageWithReservationId
import com.google.gson.Gson
import io.realm.Sort
import rx.Observable

/** The latest message of each thread, per reservation. */
interface MessageCache {
    fun clear()
    fun updateMessages(messages: List<UserMessage>, reservationId: String)
    /** The reservation's messages, newest first, again after every change. */
    fun getMessagesListObservable(reservationId: String): Observable<List<UserMessage>>
    /** The stored message of the thread, or null. */
    fun getMessage(threadId: String): Observable<UserMessage>
}

class MessageCacheImpl(private val realmProvider: RealmProvider, private val gson: Gson) : MessageCache {

    override fun clear() = realmProvider.provideRealm().use { realm ->
        realm.executeTransaction { it.delete(MessageRealm::class.java) }
    }

    override fun updateMessages(messages: List<UserMessage>, reservationId: String) = realmProvider.provideRealm().use { realm ->
        realm.executeTransaction { r -> messages.forEach { r.copyToRealmOrUpdate(MessageRealm(MessageWithReservationId(it, reservationId), gson)) } }
    }

    override fun getMessagesListObservable(reservationId: String): Observable<List<UserMessage>> =
        realmProvider.provideRealmAsObservable().switchMap { realm ->
            realm.where(MessageRealm::class.java).equalTo("reservationId", reservationId).findAll().asObservable()
                .map { realm.where(MessageRealm::class.java).equalTo("reservationId", reservationId)
                    .findAllSorted("createdMillis", Sort.DESCENDING).map { it.getMessage(gson).userMessage } }
        }

    @Suppress("UNCHECKED_CAST")
    override fun getMessage(threadId: String): Observable<UserMessage> = Observable.fromCallable {
        realmProvider.provideRealm().use { realm ->
            realm.where(MessageRealm::class.java).equalTo("threadId", threadId).findFirst()?.getMessage(gson)?.userMessage
        }
    } as Observable<UserMessage>
}
