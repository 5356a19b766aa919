/*
 * Turns Android broadcasts into an Observable. Nothing is registered until subscription, and each
 * subscriber gets its own BroadcastReceiver. Every received Intent is handed to the caller's
 * callback together with the emitter, so the callback decides what to emit, when to complete and
 * when to fail. Disposing the subscription unregisters that receiver.
 */
package com.allatro.mobilesdk.digitalkey.internal

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.disposables.Disposables

class RxBroadcastReceiver {
    companion object {
        fun <T> from(
            ctx: Context,
            action: String,
            handleOnReceive: (ObservableEmitter<T>, Intent) -> Unit
        ): Observable<T> {
            // This overload only wraps the single action in a filter and delegates to the other
            // one.
            val filter = IntentFilter(action)
            return from(ctx, filter, handleOnReceive)
        }

        fun <T> from(
            context: Context,
            intentFilter: IntentFilter,
            handleOnReceive: (ObservableEmitter<T>, Intent) -> Unit
        ): Observable<T> = Observable.create { emitter ->
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    handleOnReceive(emitter, intent)
                }
            }
            // The unregister hook is tied to this subscription's receiver, so disposing one
            // subscriber leaves the receivers of other subscribers registered.
            emitter.setDisposable(Disposables.fromRunnable { context.unregisterReceiver(receiver) })

            context.registerReceiver(receiver, intentFilter)
        }
    }
}
