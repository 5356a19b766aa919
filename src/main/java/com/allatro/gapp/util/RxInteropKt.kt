/*
 * Converts RxJava 2 types to RxJava 1 through RxJavaInterop, and RxJava 1 Observables back to
 * RxJava 2.
 */
package com.allatro.gapp.util

import hu.akarnokd.rxjava.interop.RxJavaInterop
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

fun <T> Single<T>.toV1(): rx.Observable<T> =
        RxJavaInterop.toV1Single(this).toObservable()

/**
 * Emits a single Unit once the Completable finishes, so it can be chained like a value stream.
 */
fun Completable.toV1(): rx.Observable<Unit> =
        RxJavaInterop.toV1Completable(this).andThen(rx.Observable.just(Unit))

fun <T> Observable<T>.toV1(): rx.Observable<T> =
        RxJavaInterop.toV1Observable(this, BackpressureStrategy.BUFFER)

fun <T> rx.Observable<T>.toV2(): Observable<T> =
        RxJavaInterop.toV2Observable(this)
