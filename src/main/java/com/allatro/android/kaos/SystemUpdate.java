/*
 * Holds only a nested enum of possible outcomes when a download intent is processed, marked for
 * KitKat.
 */
package com.allatro.android.kaos;

import android.annotation.TargetApi;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class SystemUpdate {
    public enum DownloadIntentProcessResult {
        PROCESSED,
        UNKNOWN,
        FAILED,
        SKIPPED,
        SHOULD_SCHEDULE_NEXT_TRY
    }
}
