package com.allatro.mobilesdk.digitalkey;

import com.allatro.mobilesdk.digitalkey.internal.model.AllatroAppInstall;
import com.allatro.mobilesdk.digitalkey.internal.model.AllatroKeyCreationInfo;

import io.reactivex.Completable;
import io.reactivex.Single;

import kotlin.Metadata;

@Metadata(
        mv = {1, 1, 15},
        d1 = {"\u00000\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\bf\u0018\u00002\u00020\u0001J\u0010\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u0005H&J*\u0010\u0006\u001a\b\u0012\u0004\u0012\u00020\u00050\u00072\n\u0010\b\u001a\u00060\tj\u0002`\n2\u0006\u0010\u000b\u001a\u00020\t2\u0006\u0010\f\u001a\u00020\rH&J\u0016\u0010\u000e\u001a\b\u0012\u0004\u0012\u00020\t0\u00072\u0006\u0010\f\u001a\u00020\rH&J\u0016\u0010\u000f\u001a\b\u0012\u0004\u0012\u00020\t0\u00072\u0006\u0010\f\u001a\u00020\rH&\u00a8\u0006\u0010"},
        d2 = {"Lcom/allatro/mobilesdk/digitalkey/KeyCreatorApiClient;", "", "activateKey", "Lio/reactivex/Completable;", "key", "Lcom/allatro/mobilesdk/digitalkey/internal/api/models/AllatroKeyCreationInfo;", "createKey", "Lio/reactivex/Single;", "reservationId", "", "Lcom/allatro/mobilesdk/digitalkey/AllatroReservationId;", "locationId", "appInstall", "Lcom/allatro/mobilesdk/digitalkey/internal/api/models/AllatroAppInstall;", "getAssaAbloyInvitationCode", "getDormakabaToken", "allatro-mobile-sdk_release"}
)
public interface KeyCreatorApiClient {
    Completable activateKey(AllatroKeyCreationInfo key);

    Single<AllatroKeyCreationInfo> createKey(String reservationId, String locationId, AllatroAppInstall appInstall);

    Single<String> getAssaAbloyInvitationCode(AllatroAppInstall appInstall);

    Single<String> getDormakabaToken(AllatroAppInstall appInstall);
}
