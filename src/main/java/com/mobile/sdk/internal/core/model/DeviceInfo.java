package com.mobile.sdk.internal.core.model;

import com.f.a.a.d.core.RfInterfaces;

/**
 * What the backend is told about this device. Any field may be unset (null).
 */
public class DeviceInfo {

    private String deviceModel;
    private String serial;
    private String firmware;
    private String hardwareId;
    private String salt;
    private String network;
    private String label;
    private RfInterfaces interfaces;

    public DeviceInfo() {
    }

    public DeviceInfo(String deviceModel, String serial, String firmware, String hardwareId, String label) {
        this.deviceModel = deviceModel;
        this.serial = serial;
        this.firmware = firmware;
        this.hardwareId = hardwareId;
        this.label = label;
    }

    /**
     * Fields of current win; unset ones are taken from cached. A null side gives the other.
     */
    public static DeviceInfo merge(DeviceInfo current, DeviceInfo cached) {
        if (current == null) {
            return cached == null ? new DeviceInfo() : cached;
        }
        if (cached == null) {
            return current;
        }
        DeviceInfo merged = new DeviceInfo();
        merged.deviceModel = pick(current.deviceModel, cached.deviceModel);
        merged.serial = pick(current.serial, cached.serial);
        merged.firmware = pick(current.firmware, cached.firmware);
        merged.hardwareId = pick(current.hardwareId, cached.hardwareId);
        merged.salt = pick(current.salt, cached.salt);
        merged.network = pick(current.network, cached.network);
        merged.label = pick(current.label, cached.label);
        merged.interfaces = current.interfaces != null ? current.interfaces : cached.interfaces;
        return merged;
    }

    private static String pick(String first, String second) {
        return first != null ? first : second;
    }

    /**
     * Valid once something identifies the device: its model and its hardware id, or its interfaces.
     */
    public boolean isValid() {
        return (deviceModel != null && hardwareId != null) || interfaces != null;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getSerial() {
        return serial;
    }

    public String getFirmware() {
        return firmware;
    }

    public String getHardwareId() {
        return hardwareId;
    }

    public String getSalt() {
        return salt;
    }

    public String getNetwork() {
        return network;
    }

    public String getLabel() {
        return label;
    }

    public RfInterfaces getInterfaces() {
        return interfaces;
    }

    public void setInterfaces(RfInterfaces interfaces) {
        this.interfaces = interfaces;
    }
}
