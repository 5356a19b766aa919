package com.allatro.gapp.ble;

import android.bluetooth.BluetoothDevice;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;

@kotlin.Metadata(mv = {1, 1, 15}, d1 = "\0*\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\u0002\u0010 \n\u0002\u0018\u0002\n\0\n\u0002\u0010\t\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\bf\u0018\u00002\u00020\u0001J2\u0010\u0002\u001a\u000e\u0012\n\u0012\b\u0012\u0004\u0012\u00020\u00050\u00040\u00032\u0006\u0010\u0006\u001a\u00020\u00072\u0006\u0010\b\u001a\u00020\t2\f\u0010\n\u001a\b\u0012\u0004\u0012\u00020\u000b0\u0004H&\u00a8\u0006\f", d2 = {"Lcom/allatro/gapp/ble/BleScanner;", "", "scanForDevices", "Lrx/Observable;", "", "Landroid/bluetooth/BluetoothDevice;", "timeout", "", "timeUnit", "Ljava/util/concurrent/TimeUnit;", "fingerprints", "", "guest-app_release"})
public interface BleScanner2 {
   Observable<List<BluetoothDevice>> scanForDevices(long timeout, TimeUnit timeUnit, List<String> fingerprints);
}
