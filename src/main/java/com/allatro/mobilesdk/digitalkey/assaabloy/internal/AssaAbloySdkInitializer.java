package com.allatro.mobilesdk.digitalkey.assaabloy.internal;

import com.allatro.mobilesdk.digitalkey.internal.keycreator.VendorSdkInitializer;

import io.reactivex.Completable;

import kotlin.Metadata;

@Metadata(
        mv = {1, 1, 15},
        d1 = {"\0\u0010\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\b`\u0018\u00002\u00020\u0001J\b\u0010\u0002\u001a\u00020\u0003H&\u00a8\u0006\u0004"},
        d2 = {"Lcom/allatro/mobilesdk/digitalkey/assaabloy/internal/AssaAbloySdkInitializer;", "Lcom/allatro/mobilesdk/digitalkey/internal/keycreator/VendorSdkInitializer;", "updateEndpoint", "Lio/reactivex/Completable;", "allatro-digitalkey-assaabloy_release"}
)
public interface AssaAbloySdkInitializer extends VendorSdkInitializer {
    Completable updateEndpoint();
}
