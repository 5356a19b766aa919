package com.allatro.gapp.util

import hu.akarnokd.rxjava.interop.RxJavaInterop

/** The RxJava 1 stream as an RxJava 2 one. */
fun <T> rx.Observable<T>.toV1Observable(): io.reactivex.Observable<T> = toV2()

/** The RxJava 2 stream as an RxJava 1 one. */
fun <T> io.reactivex.Observable<T>.toV1Observable(): rx.Observable<T> = toV1()

/** The first item of the RxJava 1 stream as an RxJava 2 Single. */
fun <T> rx.Observable<T>.toV1Single(): io.reactivex.Single<T> = RxJavaInterop.toV2Single(first().toSingle())

/** The RxJava 2 Single as an RxJava 1 stream. */
fun <T> io.reactivex.Single<T>.toV1Observable(): rx.Observable<T> = toV1()

