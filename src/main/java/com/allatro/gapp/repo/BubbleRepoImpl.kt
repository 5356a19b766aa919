/*
 * Keeps an in-memory list of bubbles and publishes a filtered, type-ordered snapshot through a
 * BehaviorSubject. The mutating methods are synchronized on the instance, and each one that
 * changes something ends in notifyDataSetChanged, which rebuilds the published list. Subscribers
 * get the latest snapshot at once, starting with an empty list.
 */
package com.allatro.gapp.repo

import com.allatro.gapp.domain.Bubble
import com.allatro.gapp.domain.BubbleContentType
import com.allatro.gapp.domain.BubbleStub
import rx.Observable
import rx.subjects.BehaviorSubject

/**
 * Represents implementation of [BubbleRepo]
 */
class BubbleRepoImpl : BubbleRepo {
    private val bubbles: MutableList<Bubble> = ArrayList()
    private val subject: BehaviorSubject<List<Bubble>> = BehaviorSubject.create()

    /**
     * Seeding an empty list means subscribers get a value at once instead of waiting for the first
     * change.
     */
    init {
        //Initialize subject data
        subject.onNext(listOf())
    }

    override fun getBubblesAsObservable(): Observable<List<Bubble>> = subject.asObservable()

    @Synchronized
    override fun clear() {
        // Each bubble's still-active subscription is cancelled before the bubble is dropped, so no
        // pending work outlives the cleared list.
        bubbles.forEach {
            if (it.subscription?.isUnsubscribed == false) {
                it.subscription?.unsubscribe()
            }
        }
        bubbles.clear()
        notifyDataSetChanged()
    }

    @Synchronized
    override fun addBubble(bubble: Bubble) {
        // Stub bubbles are never stored or published.
        val bubbleIsStub = bubble is BubbleStub
        if (bubbleIsStub) return

        // If an equal bubble is already present, the call does nothing and sends no notification.
        val bubbleExists = bubbles.contains(bubble)
        if (!bubbleExists) {
            // Only one bubble per content type is kept, so adding a second OFFER bubble evicts the
            // earlier one.
            bubbles.removeAll { item ->
                (item.contentType == bubble.contentType)
            }
            bubbles.add(bubble)
            notifyDataSetChanged()
        }
    }

    @Synchronized
    override fun removeBubble(removeBubble: Bubble) {
        val bubbleExists = bubbles.contains(removeBubble)

        if (bubbleExists) {
            if (removeBubble.subscription == null || removeBubble.subscription?.isUnsubscribed == false) {
                removeBubble.subscription?.unsubscribe()
            }
            bubbles.remove(removeBubble)
            notifyDataSetChanged()
        }
    }

    @Synchronized
    override fun removeBubbleOfType(bubbleContentType: BubbleContentType) {
        bubbles.removeAll { it.contentType == bubbleContentType }
        notifyDataSetChanged()
    }

    @Synchronized
    override fun markBubbleInProgress(bubble: Bubble, isInProgress: Boolean) {
        // The bubble is changed in place whether or not it is in the list. Republishing lets
        // observers see its new state.
        bubble.setInProgress(isInProgress)
        notifyDataSetChanged()
    }

    /**
     * Notifies that changes were made to the data set.
     */
    private fun notifyDataSetChanged() {
        // Only the last-added bubble of each type is published. For example, [OFFER a, KEY b,
        // OFFER c] publishes [b, c]. Types other than these five are never published.
        val bubblesToInitiateCheckIn = (bubbles.filter {
            it.contentType == BubbleContentType.CHECK_IN_FLOW
        }).reversed().take(1)

        val bubblesWithKey = (bubbles.filter {
            it.contentType == BubbleContentType.KEY
        }).reversed().take(1)

        val bubblesToInvokeRating = (bubbles.filter {
            it.contentType == BubbleContentType.RATE
        }).reversed().take(1)

        val bubblesWithPromotions = (bubbles.filter {
            it.contentType == BubbleContentType.OFFER
        }).reversed().take(1)

        val bubblesWithMaintenanceRequest = (bubbles.filter {
            it.contentType == BubbleContentType.SERVICE_REQUEST
        }).reversed().take(1)

        // The published order is fixed by type (check-in, key, rate, offer, then service request),
        // whatever the insertion order.
        val sortedList: MutableList<Bubble> = ArrayList()

        sortedList.addAll(bubblesToInitiateCheckIn)
        sortedList.addAll(bubblesWithKey)
        sortedList.addAll(bubblesToInvokeRating)
        sortedList.addAll(bubblesWithPromotions)
        sortedList.addAll(bubblesWithMaintenanceRequest)

        subject.onNext(sortedList)
    }
}
