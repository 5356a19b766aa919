package com.f.a.a.d.a.c;

import com.f.a.a.d.core.SdkStatus;

/**
 * Result of a synchronize run; onRetry is called before each delayed retry.
 */
public interface ResultCallback {
    void onResult(SdkStatus status);

    void onRetry();
}
