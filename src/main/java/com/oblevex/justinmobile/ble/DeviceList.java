package com.oblevex.justinmobile.ble;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Locks found by a scan, one entry per address with its latest signal.
 */
public class DeviceList {

    private final List<DetectedDevice> devices = new ArrayList<>();

    public void reset() {
        devices.clear();
    }

    public int getCount() {
        return devices.size();
    }

    public DetectedDevice getDevice(int index) {
        return devices.get(index);
    }

    public int getRssi(int index) {
        return devices.get(index).getRssi();
    }

    public void addDevice(DetectedDevice device) {
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i).getAddress().equals(device.getAddress())) {
                devices.set(i, device);
                return;
            }
        }
        devices.add(device);
    }

    public void notifyDataSetChanged() {
    }

    @SuppressWarnings("unchecked")
    public void sortBy(Comparator comparator) {
        Collections.sort(devices, comparator);
    }
}
