/*
 * Turns the callbacks of one Android GATT client into RxJava 1 observables. BleObservables passes
 * gattCallback to connectGatt, and when the link comes up the callback stores the BluetoothGatt
 * and emits this object to connectSubscriber; only after that may the operation methods be called.
 * Each operation saves its subscriber in one field per kind (services, read, write, change). The
 * matching callback delivers to that field, and unsubscribing clears it. A second subscription of
 * the same kind replaces the first, so at most one request per kind receives results.
 */
package com.allatro.gapp.ble

import android.annotation.TargetApi
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.os.Build
import logging.AppLog
import rx.Observable
import rx.Subscriber
import rx.subscriptions.Subscriptions

/**
 * connectSubscriber gets this device followed by completion on a successful connect, or a
 * BleException when a callback reports a failed status.
 */
open class BleDeviceImpl(private val connectSubscriber: Subscriber<in BleDevice>) : BleDevice {

    private var gatt: BluetoothGatt? = null

    private var servicesSubscriber: Subscriber<in BluetoothGattService>? = null

    private var characteristicReadSubscriber: Subscriber<in BluetoothGattCharacteristic>? = null

    private var characteristicWriteSubscriber: Subscriber<in BluetoothGattCharacteristic>? = null

    private var characteristicChangeSubscriber: Subscriber<in BluetoothGattCharacteristic>? = null

    /**
     * Must be the callback given to connectGatt, because in this class it is the only path by
     * which results reach the subscriber fields.
     */
    private val gattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
            // Any failed status, whatever newState is, ends the connect stream with an error and
            // tears the client down.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                connectSubscriber.onError(BleException(status, "Cannot connect to ble device"))
                AppLog.debug("Try to disconnect gatt")
                gatt?.disconnect()
                gatt?.close()
            } else {
                when (newState) {
                    BluetoothProfile.STATE_CONNECTING -> AppLog.debug("STATE_CONNECTING...")
                    BluetoothProfile.STATE_CONNECTED -> {
                        AppLog.debug("STATE_CONNECTED")
                        // Saving the client here is what lets the operation methods pass their
                        // not-connected check.
                        this@BleDeviceImpl.gatt = gatt
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // Requested only on API 21 and later, where this call exists.
                            gatt?.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH)
                        }
                        connectSubscriber.onNext(this@BleDeviceImpl)
                        connectSubscriber.onCompleted()
                    }
                    BluetoothProfile.STATE_DISCONNECTING -> AppLog.debug("STATE_DISCONNECTING...")
                    BluetoothProfile.STATE_DISCONNECTED -> {
                        AppLog.debug("STATE_DISCONNECTED")
                        try {
                            // Closing on disconnect frees the client; errors are only logged, so
                            // the callback does not throw.
                            gatt?.close()
                        } catch (e: Exception) {
                            AppLog.debug("Close ignoring: $e")
                        }

                    }
                    else -> AppLog.e("Unexpected workStatus: " + newState)
                }
            }
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // With no subscriber registered, the discovered services are dropped.
                val l = servicesSubscriber ?: return
                gatt!!.services.forEach {
                    // Stops emitting as soon as the subscriber unsubscribes partway through the
                    // list.
                    if (l.isUnsubscribed) return
                    l.onNext(it)
                }
            } else {
                servicesSubscriber?.onError(BleException(status, "Unable to list services"))
            }
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        override fun onCharacteristicRead(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?, status: Int) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Elvis binds tighter than ==, so a null subscriber returns early, and only a
                // subscriber that is still subscribed receives the value.
                if (characteristicReadSubscriber?.isUnsubscribed ?: return == false) {
                    characteristicReadSubscriber?.onNext(characteristic)
                }
            } else {
                characteristicReadSubscriber?.onError(BleException(status, "Unable to list services"))
            }
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?, status: Int) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (characteristicWriteSubscriber?.isUnsubscribed ?: return == false) {
                    characteristicWriteSubscriber?.onNext(characteristic)
                }
            } else {
                characteristicWriteSubscriber?.onError(BleException(status, "Characteristic write error"))
            }
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        override fun onCharacteristicChanged(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?) {
            // Uses the same null and unsubscribed check as reads; notifications keep arriving on
            // this subscriber until it unsubscribes.
            if (characteristicChangeSubscriber?.isUnsubscribed ?: return == false) {
                characteristicChangeSubscriber?.onNext(characteristic)
            }
        }
    }

    /**
     * Exposed so BleObservables can hand the callback to connectGatt.
     */
    fun getGattCallback(): BluetoothGattCallback {
        return gattCallback
    }

    override fun discoverServices(): Observable<BluetoothGattService> {
        // The connection check runs when the method is called, not when the observable is
        // subscribed.
        if (gatt == null) throw IllegalStateException("Device is not connected")
        return Observable.unsafeCreate<BluetoothGattService> { l ->
            servicesSubscriber = l
            // The teardown on unsubscribe clears the field, so later callbacks are dropped.
            l.add(Subscriptions.create { servicesSubscriber = null })
            // A false return means the stack refused to start the request, so the subscriber is
            // failed at once.
            if (!gatt!!.discoverServices()) {
                l.onError(IllegalStateException("Discover services call failed"))
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    override fun getCharacteristicValue(characteristic: BluetoothGattCharacteristic): Observable<BluetoothGattCharacteristic> {
        if (gatt == null) throw IllegalStateException("Device is not connected")
        return Observable.unsafeCreate<BluetoothGattCharacteristic> { l ->
            characteristicReadSubscriber = l
            l.add(Subscriptions.create { characteristicReadSubscriber = null })
            if (!gatt!!.readCharacteristic(characteristic)) {
                l.onError(IllegalStateException("Characteristic read call failed"))
            }
        }
    }

    override fun setCharacteristicValue(characteristic: BluetoothGattCharacteristic): Observable<BluetoothGattCharacteristic> {
        if (gatt == null) throw IllegalStateException("Device is not connected")
        return Observable.unsafeCreate<BluetoothGattCharacteristic> { l ->
            characteristicWriteSubscriber = l
            l.add(Subscriptions.create { characteristicWriteSubscriber = null })
            // As with reads, emission happens in onCharacteristicWrite once the write completes
            // with success.
            if (!gatt!!.writeCharacteristic(characteristic)) {
                l.onError(IllegalStateException("Characteristic write call failed"))
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    override fun listenCharacteristicChanges(characteristic: BluetoothGattCharacteristic): Observable<BluetoothGattCharacteristic> {
        if (gatt == null) throw IllegalStateException("Device is not connected")
        return Observable.unsafeCreate<BluetoothGattCharacteristic> { l ->
            characteristicChangeSubscriber = l
            l.add(Subscriptions.create { characteristicChangeSubscriber = null })
            // This only enables local routing of change notifications to onCharacteristicChanged
            // for this characteristic.
            if (!gatt!!.setCharacteristicNotification(characteristic, true)) {
                l.onError(IllegalStateException("Characteristic changes listener registration is failed"))
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    override fun doNotListenCharacteristicChanges(characteristic: BluetoothGattCharacteristic) {
        // Throws if called before a connection was made, because gatt is asserted non-null.
        gatt!!.setCharacteristicNotification(characteristic, false)
    }

    override fun disconnectFromBle() {
        // This only starts the disconnect; the STATE_DISCONNECTED callback later closes the
        // client.
        gatt?.disconnect()
    }
}
