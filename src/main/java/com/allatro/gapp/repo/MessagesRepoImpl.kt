/*
 * Backs the messages repository with the cacao messages API and a MessageCache, and the cache
 * serves every read observable. updateMessagesList runs a background fetch and writes the result
 * into the cache, so subscribers to getMessagesListObservable receive it; failures are only
 * logged. markMessageRead and markMessageDismiss send the flag to the server first, then look up
 * the thread's cached message, set the same flag on it locally and write it back to the cache.
 */
package com.allatro.gapp.repo

import com.allatro.api.v1.cacao.MessagesApi as Kcscacao
import com.allatro.api.v1.cacao.MarkDismissMessageRequest
import com.allatro.api.v1.cacao.MarkReadMessageRequest
import com.allatro.api.v1.cacao.UserMessage
import com.allatro.gapp.repo.cache.MessageCache
import logging.AppLog
import rx.Observable
import rx.schedulers.Schedulers

class MessagesRepoImpl(private val kcsCacaoApi: Kcscacao,
                       private val cache: MessageCache) :
        MessagesRepo {

    override fun clear() {
        cache.clear()
    }

    override fun updateMessagesList(currentReservationId: String) {
        // The fetch runs on the io scheduler and the returned subscription is not kept, so this
        // call returns at once and cannot be cancelled here.
        getMessagesFromServer(currentReservationId)
                .subscribeOn(Schedulers.io())
                .subscribe({ messages: List<UserMessage> ->
                    AppLog.debug("Messages list update successfully")

                    cache.updateMessages(messages, currentReservationId)
                }, UpdateErrorLogger)
    }

    override fun getMessagesListObservable(currentReservationId: String): Observable<List<UserMessage>> {
        return cache.getMessagesListObservable(currentReservationId)
    }

    override fun getMessage(threadId: String): Observable<UserMessage> {
        return cache.getMessage(threadId)
    }

    private fun getMessagesFromServer(reservationId: String):
            Observable<List<UserMessage>> {

        val observable = Observable.fromCallable {
            // The blocking API call is deferred until subscription, so nothing is requested until
            // something subscribes.
            return@fromCallable kcsCacaoApi.messages(reservationId)
        }

        // The mapper cuts the response down to the newest message per thread, with an empty list
        // when the response has no data.
        return observable.map(ResponseToMessagesMapper)
    }

    override fun markMessageRead(message: UserMessage): Observable<Any> {
        val markReadMessageRequest = MarkReadMessageRequest()
        markReadMessageRequest.setReadFlag(true)
        return Observable.fromCallable {
            kcsCacaoApi.markMessageRead(message.reservationId, message.messageId, markReadMessageRequest)
        }
                .switchMap {
                    return@switchMap cache.getMessage(message.threadId)
                }
                .switchMap { cachedMessage: UserMessage? ->
                    if (cachedMessage == null) {
                        return@switchMap Observable.just<Any>(Any())
                    }

                    val justOb = Observable.fromCallable {
                        // The cached object is changed in place and then written back under its
                        // own reservation, so cache observers pick up the new flag.
                        cachedMessage.isReadFlag = true
                        cache.updateMessages(listOf(cachedMessage), cachedMessage.reservationId)
                    }

                    return@switchMap justOb
                }
    }

    override fun markMessageDismiss(message: UserMessage, isDismissed: Boolean): Observable<Any> {
        val request = MarkDismissMessageRequest()
        request.setDismissFlag(isDismissed)
        return Observable.fromCallable {
            kcsCacaoApi.markMessageDismiss(message.reservationId, message.messageId, request)
        }
                .switchMap {
                    return@switchMap cache.getMessage(message.threadId)
                }
                .switchMap { cachedMessage: UserMessage? ->
                    if (cachedMessage == null) {
                        return@switchMap Observable.just<Any>(Any())
                    }

                    val justOb = Observable.fromCallable {
                        // This follows the markMessageRead pattern, but the flag takes
                        // isDismissed, so the call can also clear a dismissal.
                        cachedMessage.isDismissFlag = isDismissed
                        cache.updateMessages(listOf(cachedMessage), cachedMessage.reservationId)
                    }

                    return@switchMap justOb
                }
    }
}
