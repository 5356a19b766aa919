/*
 * Declares one method that starts scanning and returns an Observable of UnlockResult values.
 */
package com.allatro.mobilesdk.digitalkey.rx;

import com.allatro.mobilesdk.digitalkey.UnlockResult;

import io.reactivex.Observable;

public abstract interface DigitalKeyWithRx {
    public abstract Observable<UnlockResult> startScanning();
}
