/*
 * Carries lock-opening outcomes as local broadcast intents and turns each received one into a
 * server report and a LockListener callback for a given key. buildIntent and buildDetailedIntent
 * store the result constant's name, and for the detailed form also battery and room data, under
 * the keys in Extras; createFilter matches the same action. onReceive reads those extras back,
 * reports successes and failures through ApiService with the key's reservation id and creation
 * date, and forwards DEVICE_FOUND without reporting it.
 */
package com.ixvobex.smartphone_key.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.ixvobex.smartphone_key.OpenResult;
import com.ixvobex.smartphone_key.ble.BatteryStatus;
import com.ixvobex.smartphone_key.listeners.LockListener;
import com.ixvobex.smartphone_key.net.ApiService;
import com.ixvobex.smartphone_key.net.model.IxvobexKey;

public final class LockResultReceiver extends BroadcastReceiver {
    private static final String TAG = "com.ixvobex.smartphone_key.receiver.a";

    /**
     * Fixed at construction; the key supplies the reservation id and creation date sent with each
     * report.
     */
    private IxvobexKey key;
    private LockListener listener;

    public LockResultReceiver(IxvobexKey key, LockListener listener) {
        this.key = key;
        this.listener = listener;
    }

    /**
     * Short form used for progress events; it sets no battery or room extras, so onReceive falls
     * back to defaults for them.
     */
    public static Intent buildIntent(LockResult result) {
        Intent intent = new Intent(Extras.ACTION);
        intent.putExtra(Extras.ACTION_KEY, result.name());
        return intent;
    }

    public static Intent buildDetailedIntent(LockResult result, int batteryLevel, BatteryStatus batteryStatus, String roomNumber) {
        Intent intent = new Intent(Extras.ACTION);
        intent.putExtra(Extras.ACTION_KEY, result.name());
        intent.putExtra(Extras.BATTERY_LEVEL_KEY, batteryLevel);
        intent.putExtra(Extras.BATTERY_STATUS_KEY, batteryStatus.name());
        intent.putExtra(Extras.ROOM_NUMBER_KEY, roomNumber);
        return intent;
    }

    public static IntentFilter createFilter() {
        return new IntentFilter(Extras.ACTION);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "Received broadcast");
        String action = intent.getStringExtra(Extras.ACTION_KEY);
        String roomNumber = intent.getStringExtra(Extras.ROOM_NUMBER_KEY);
        // Missing battery extras give level 0 and status BATTERY_UNKNOWN, as happens for intents
        // from buildIntent.
        int batteryLevel = intent.getIntExtra(Extras.BATTERY_LEVEL_KEY, 0);
        BatteryStatus batteryStatus = BatteryStatus.BATTERY_UNKNOWN;
        String statusName = intent.getStringExtra(Extras.BATTERY_STATUS_KEY);
        if (!TextUtils.isEmpty(statusName)) {
            batteryStatus = BatteryStatus.valueOf(statusName);
        }
        // The action extra must be a LockResult constant name; Enum.valueOf throws
        // IllegalArgumentException for any other string and NullPointerException when the extra is
        // absent.
        LockResult result = LockResult.valueOf(action);
        Log.d(TAG, "Received action: " + result);
        ApiService apiService;
        switch (result) {
            case DOORS_OPEN_SUCCESS:
                apiService = ApiService.getInstance();
                apiService.reportOpenResult(
                        key.getReservationId(),
                        key.getCreationDate(),
                        true,
                        roomNumber,
                        result.getValue(),
                        batteryStatus.getValue(),
                        batteryLevel);
                listener.onLockOpened(new OpenResult(LockResult.DOORS_OPEN_SUCCESS,
                        batteryLevel, batteryStatus, roomNumber));
                break;
            // DEVICE_FOUND is progress only, so nothing is reported to the server.
            case DEVICE_FOUND:
                listener.onDeviceFound();
                break;
            // Every other result counts as a failed opening and is reported with success false
            // before onFailure is called.
            default:
                apiService = ApiService.getInstance();
                apiService.reportOpenResult(
                        key.getReservationId(),
                        key.getCreationDate(),
                        false,
                        roomNumber,
                        result.getValue(),
                        batteryStatus.getValue(),
                        batteryLevel);
                listener.onFailure(new OpenResult(result, batteryLevel, batteryStatus, roomNumber));
                break;
        }
    }

    private static class Extras {
        /**
         * One action string is shared by every built intent and by createFilter, so sender and
         * receiver must both use this value.
         */
        final static String ACTION = "com.mitrako.hafelekeysdk.receiver.OpenLockReceiver";
        final static String ACTION_KEY = "lock_action";
        final static String BATTERY_LEVEL_KEY = "battery_level_key";
        final static String BATTERY_STATUS_KEY = "battery_status_key";
        final static String ROOM_NUMBER_KEY = "room_number_key";
    }
}
