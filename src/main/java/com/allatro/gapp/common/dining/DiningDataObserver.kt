package com.allatro.gapp.common.dining

/** Keeps the room service's session data in step with the signed-in guest and the current reservation. */
interface DiningDataObserver {
    fun start()
}
