package com.allatro.gapp.util

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import rx.Observable
import rx.Subscription
import rx.functions.Func2
import rx.subscriptions.CompositeSubscription

fun Subscription.addTo(compositeSubscription: CompositeSubscription) {
    compositeSubscription.add(this)
}

fun Disposable.addTo(compositeDisposable: CompositeDisposable) {
    compositeDisposable.add(this)
}

fun Activity.hideSoftInput() {
    // Nothing is hidden when no view has focus.
    currentFocus?.let { focus ->
        val inputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(focus.windowToken, 0)
    }
}

/**
 * Builds a retryWhen handler that passes errors through as attempt numbers and
 * rethrows the error once the last attempt is reached.
 */
fun retryFunction(retryMaxCount: Int): (Observable<out Throwable>) -> Observable<Int> {
    // Each upstream error is paired with the next attempt number. With retryMaxCount = 3, errors
    // 1 and 2 trigger resubscription and the third is rethrown, so there are at most
    // retryMaxCount - 1 retries.
    return { errors ->
        errors.zipWith(Observable.range(1, retryMaxCount), Func2<Throwable, Int, Int>
        { exception, i ->
            if (i == retryMaxCount) {
                throw exception
            } else {
                i
            }
        })
    }
}
