package com.zallania.alv2core.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.util.Date;
import java.util.List;

/**
 * The service's counters and the card data last received from a key issuing station. Auth count
 * and card data are kept across runs; the rest holds for this process.
 */
public final class KeyStore2 {

    private static KeyStore2 instance;

    private final SharedPreferences preferences;
    private List<LogEntry> logList;
    private int connectCount;
    private int cancelCount;
    private int nakCount;
    private Date connectDate;
    private int authCount;
    private byte[] keyData;

    private KeyStore2(Context context) {
        preferences = context.getSharedPreferences("alv2_key_store", Context.MODE_PRIVATE);
        authCount = preferences.getInt("auth_count", 0);
        String data = preferences.getString("key_data", null);
        keyData = data == null ? null : Base64.decode(data, Base64.NO_WRAP);
    }

    public static synchronized KeyStore2 getInstance(Context context) {
        if (instance == null) {
            instance = new KeyStore2(context.getApplicationContext());
        }
        return instance;
    }

    public void save(Context context) {
        preferences.edit()
                .putInt("auth_count", authCount)
                .putString("key_data", keyData == null ? null : Base64.encodeToString(keyData, Base64.NO_WRAP))
                .apply();
    }

    public List<LogEntry> getLogList() {
        return logList;
    }

    public void setLogList(List<LogEntry> logList) {
        this.logList = logList;
    }

    public int getConnectCount() {
        return connectCount;
    }

    public void setConnectCount(int connectCount) {
        this.connectCount = connectCount;
    }

    public int getCancelCount() {
        return cancelCount;
    }

    public void setCancelCount(int cancelCount) {
        this.cancelCount = cancelCount;
    }

    public int getNakCount() {
        return nakCount;
    }

    public void setNakCount(int nakCount) {
        this.nakCount = nakCount;
    }

    public Date getConnectDate() {
        return connectDate;
    }

    public void setConnectDate(Date connectDate) {
        this.connectDate = connectDate;
    }

    public int getAuthCount() {
        return authCount;
    }

    public void setAuthCount(int authCount) {
        this.authCount = authCount;
    }

    /** Card data (220 bytes) for a verify-only request, or null. */
    public byte[] getKeyData() {
        return keyData;
    }

    public void setKeyData(byte[] keyData) {
        this.keyData = keyData;
    }
}
