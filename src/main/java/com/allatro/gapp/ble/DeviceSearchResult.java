package com.allatro.gapp.ble;

import android.bluetooth.BluetoothDevice;

@kotlin.Metadata(mv = {1, 1, 15}, d1 = "\0\u0018\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0010\u000b\n\0\u0018\u00002\u00020\u0001B\u000f\u0012\b\u0010\u0002\u001a\u0004\u0018\u00010\u0003\u00a2\u0006\u0002\u0010\u0004J\u0006\u0010\u0007\u001a\u00020\bR\u0013\u0010\u0002\u001a\u0004\u0018\u00010\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006\u00a8\u0006\t", d2 = {"Lcom/allatro/gapp/ble/DeviceSearchResult;", "", "btDevice", "Landroid/bluetooth/BluetoothDevice;", "(Landroid/bluetooth/BluetoothDevice;)V", "getBtDevice", "()Landroid/bluetooth/BluetoothDevice;", "isFound", "", "guest-app_release"})
public final class DeviceSearchResult {
   private final BluetoothDevice btDevice;

   public DeviceSearchResult(BluetoothDevice btDevice) {
      this.btDevice = btDevice;
   }

   public final BluetoothDevice getBtDevice() {
      return this.btDevice;
   }

   public final boolean isFound() {
      return this.btDevice != null;
   }
}
