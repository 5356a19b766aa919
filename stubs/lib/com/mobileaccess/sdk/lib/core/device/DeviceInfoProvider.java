package com.mobileaccess.sdk.lib.core.device;

import android.os.Build;

import com.mobile.sdk.internal.core.model.DeviceInfo;
import com.telmerex.sdk.core.CoreApi;
import com.telmerex.sdk.core.CoreError;
import com.telmerex.sdk.core.CoreUtils;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Stand-in for the vendor SDK's device information provider (not in the first commit). It reads
 * this device's model, manufacturer, OS release and a hardware id derived from its build, keeps the
 * information last handed to the backend (cached) and the one last confirmed (stored), both for the
 * life of the process.
 */
public class DeviceInfoProvider {

    private final CoreApi core;
    private DeviceInfo cached;
    private DeviceInfo stored;

    public DeviceInfoProvider(CoreApi core) {
        this.core = core;
    }

    public DeviceInfo readLocal() throws DeviceInfoException {
        String model = Build.MODEL;
        if (model == null) {
            throw new DeviceInfoException(CoreUtils.buildErrorMessage(CoreError.GENERAL_ERROR, "No device model"));
        }
        String hardwareId = UUID.nameUUIDFromBytes((Build.FINGERPRINT + "/" + model)
                .getBytes(Charset.forName("UTF-8"))).toString();
        return new DeviceInfo(model, Build.MANUFACTURER, Build.VERSION.RELEASE, hardwareId, core.getVersion());
    }

    /**
     * What was last saved, else the local reading.
     */
    public synchronized DeviceInfo readCached() throws DeviceInfoException {
        return cached != null ? cached : readLocal();
    }

    public synchronized DeviceInfo readStored() throws DeviceInfoException {
        return stored;
    }

    public synchronized void save(DeviceInfo info) {
        cached = info;
    }

    /**
     * Null clears the stored information.
     */
    public synchronized void write(DeviceInfo info) throws DeviceInfoException {
        stored = info;
    }

    public synchronized void reset() {
        cached = null;
        stored = null;
    }
}
