/*
 * Records which radio interfaces, BLE and HCE, are present as two final flags. It converts them to
 * and from JSON under the keys ble and hce, and two instances are equal when both flags match.
 */
package com.f.a.a.d.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Identifies the RF interfaces.
 *
 */
public final class RfInterfaces {
    public final boolean ble;
    public final boolean hce;

    public RfInterfaces(boolean ble, boolean hce) {
        this.ble = ble;
        this.hce = hce;
    }

    public boolean isBle() {
        return ble;
    }

    public boolean isHce() {
        return hce;
    }

    public String toString() {
        return "RfInterfaces, BLE:" + ble + ", HCE: " + hce;
    }

    /**
     * Both keys must be present as booleans, or JSONException is thrown.
     */
    public static final RfInterfaces fromJson(JSONObject msg) throws JSONException {
        boolean ble = msg.getBoolean("ble");
        boolean hce = msg.getBoolean("hce");

        return new RfInterfaces(ble, hce);
    }

    public static JSONObject toJson(RfInterfaces value) throws JSONException {
        JSONObject data = new JSONObject();

        data.put("ble", value.isBle());
        data.put("hce", value.isHce());

        return data;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        RfInterfaces that = (RfInterfaces)obj;
        if (this.ble != that.ble) return false;
        if (this.hce != that.hce) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        result = 31 * ((this.ble) ? 1 : 0);
        result += ((this.hce) ? 1 : 0);
        return result;
    }
}
