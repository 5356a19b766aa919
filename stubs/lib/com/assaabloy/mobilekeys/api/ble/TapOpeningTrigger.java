// Stand-in for the ASSA ABLOY Mobile Keys API (no registry serves it); called members only.
package com.assaabloy.mobilekeys.api.ble;

import android.content.Context;

/** Opens a reader the phone is held against: one in proximity range that supports that opening. */
public class TapOpeningTrigger extends OpeningTrigger {
    protected final Context context;

    public TapOpeningTrigger(Context context) {
        this.context = context;
    }

    @Override
    public OpeningTriggerAction onScanReceived(Reader reader) {
        if (reader != null && reader.isInRange(OpeningType.PROXIMITY)) {
            return OpeningTriggerAction.openReader(reader, OpeningType.PROXIMITY);
        }
        return OpeningTriggerAction.NONE;
    }
}
