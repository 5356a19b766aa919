/*
 * Opens Realm instances from one fixed configuration, either at once or lazily through an
 * Observable that calls getInstance again on each subscription.
 */
package com.allatro.gapp.common.db

import io.realm.Realm
import io.realm.RealmConfiguration
import rx.Observable

open class RealmProviderImpl(val configuration: RealmConfiguration) : RealmProvider {

    override fun provideRealm(): Realm {
        return Realm.getInstance(configuration)
    }

    override fun provideRealmAsObservable(): Observable<Realm> {
        return Observable.fromCallable {
            Realm.getInstance(configuration)
        }
    }

}
