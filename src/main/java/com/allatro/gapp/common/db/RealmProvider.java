package com.allatro.gapp.common.db;

import io.realm.Realm;

import kotlin.Metadata;

import rx.Observable;

@Metadata(mv = {1, 1, 15}, d1 = "\0\u0016\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\0\n\u0002" +
        "\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001J\b\u0010\u0002\u001a\u00020\u0003H&J\u000e\u0010" +
        "\u0004\u001a\b\u0012\u0004\u0012\u00020\u00030\u0005H&\u00a8\u0006\u0006", d2 = {
                "Lcom/allatro/gapp/common/db/RealmProvider;", "", "provideRealm",
                "Lio/realm/Realm;", "provideRealmAsObservable", "Lrx/Observable;",
                "guest-app_release"}) public interface RealmProvider {
    Realm provideRealm();
    Observable<Realm> provideRealmAsObservable();
}
