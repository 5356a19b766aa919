/*
 * Sync failure that carries an SdkStatus, optionally with its underlying cause, so handlers can
 * pass the status on through callbacks.
 */
package com.f.a.a.a.b.b;

import com.f.a.a.d.core.SdkStatus;
import com.f.a.a.d.core.SdkStatusException;

public final class SyncException extends SdkStatusException {

  public SyncException(SdkStatus sdkStatus) {
    super(sdkStatus);
  }

  public SyncException(SdkStatus sdkStatus, Throwable throwable) {
    super(sdkStatus, throwable);
  }
}
