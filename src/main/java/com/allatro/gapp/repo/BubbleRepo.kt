package com.allatro.gapp.repo

import com.allatro.gapp.domain.Bubble
import com.allatro.gapp.domain.BubbleContentType
import rx.Observable

/** The bubbles the reservation screen shows, at most one of each content type, in a fixed order. */
interface BubbleRepo {
    fun getBubblesAsObservable(): Observable<List<Bubble>>
    fun clear()
    fun addBubble(bubble: Bubble)
    fun removeBubble(removeBubble: Bubble)
    fun removeBubbleOfType(bubbleContentType: BubbleContentType)
    fun markBubbleInProgress(bubble: Bubble, isInProgress: Boolean)
}
