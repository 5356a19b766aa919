package com.allatro.gapp.ui

import rx.subjects.BehaviorSubject
import rx.subjects.PublishSubject
import rx.subjects.SerializedSubject
import rx.subjects.Subject

fun <T> createViewSubject(): Subject<T, T> = SerializedSubject(BehaviorSubject.create<T>())

fun <T> createNavigationSubject(): Subject<T, T> = SerializedSubject(PublishSubject.create<T>())
