package com.allatro.mobilesdk.digitalkey;

import android.content.Context;

import com.allatro.android.logger.Logger;
import com.allatro.mobilesdk.digitalkey.internal.AllatroLockType;
import com.allatro.mobilesdk.digitalkey.internal.persistence.Keystore;

import kotlin.Metadata;

@Metadata(
        mv = {1, 1, 15},
        d1 = {"\0.\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001J(\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u00052\u0006\u0010\u0006\u001a\u00020\u00072\u0006\u0010\b\u001a\u00020\t2\u0006\u0010\n\u001a\u00020\u000bH&J\b\u0010\f\u001a\u00020\rH&\u00a8\u0006\u000e"},
        d2 = {"Lcom/allatro/mobilesdk/digitalkey/KeyCreatorFactory;", "", "buildKeyCreator", "Lcom/allatro/mobilesdk/digitalkey/KeyCreator;", "context", "Landroid/content/Context;", "keystore", "Lcom/allatro/mobilesdk/digitalkey/internal/persistence/Keystore;", "logger", "Lcom/allatro/android/logger/Logger;", "environment", "Lcom/allatro/mobilesdk/digitalkey/ApiEnvironment;", "getLockType", "Lcom/allatro/mobilesdk/digitalkey/internal/AllatroLockType;", "allatro-mobile-sdk_release"}
)
public interface KeyCreatorFactory {
    KeyCreator buildKeyCreator(Context context, Keystore keystore, Logger logger, ApiEnvironment environment);

    AllatroLockType getLockType();
}
