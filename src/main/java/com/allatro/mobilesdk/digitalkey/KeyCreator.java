package com.allatro.mobilesdk.digitalkey;

import com.allatro.android.logger.Logger;
import com.allatro.mobilesdk.digitalkey.internal.model.AllatroAppInstall;
import com.allatro.mobilesdk.digitalkey.internal.model.AllatroReservation;
import com.allatro.mobilesdk.digitalkey.internal.persistence.KeyManager;
import com.allatro.mobilesdk.digitalkey.rx.DigitalKeyWithRx;

import io.reactivex.Completable;
import io.reactivex.Single;

import kotlin.Metadata;

@Metadata(
        mv = {1, 1, 15},
        d1 = {"\08\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001J6\u0010\u0002\u001a\b\u0012\u0004\u0012\u00020\u00040\u00032\u0006\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\n2\u0006\u0010\u000b\u001a\u00020\f2\u0006\u0010\r\u001a\u00020\u000eH&J\b\u0010\u000f\u001a\u00020\u0010H&\u00a8\u0006\u0011"},
        d2 = {"Lcom/allatro/mobilesdk/digitalkey/KeyCreator;", "", "createKey", "Lio/reactivex/Single;", "Lcom/allatro/mobilesdk/digitalkey/rx/DigitalKeyWithRx;", "reservation", "Lcom/allatro/mobilesdk/digitalkey/internal/api/models/AllatroReservation;", "apiClient", "Lcom/allatro/mobilesdk/digitalkey/KeyCreatorApiClient;", "appInstall", "Lcom/allatro/mobilesdk/digitalkey/internal/api/models/AllatroAppInstall;", "keyManager", "Lcom/allatro/mobilesdk/digitalkey/internal/persistence/KeyManager;", "logger", "Lcom/allatro/android/logger/Logger;", "destroy", "Lio/reactivex/Completable;", "allatro-mobile-sdk_release"}
)
public interface KeyCreator {
    Single<DigitalKeyWithRx> createKey(AllatroReservation reservation, KeyCreatorApiClient apiClient, AllatroAppInstall appInstall, KeyManager keyManager, Logger logger);

    Completable destroy();
}
