// Stand-in for the ASSA ABLOY Mobile Keys API (no registry serves it); called members only.
package com.assaabloy.mobilekeys.api.ble;

/** What a trigger wants done with a reader it was shown: nothing, or open it with an opening type. */
public final class OpeningTriggerAction {
    public static final OpeningTriggerAction NONE = new OpeningTriggerAction(null, null);

    private final Reader reader;
    private final OpeningType openingType;

    private OpeningTriggerAction(Reader reader, OpeningType openingType) {
        this.reader = reader;
        this.openingType = openingType;
    }

    public static OpeningTriggerAction openReader(Reader reader, OpeningType openingType) {
        return new OpeningTriggerAction(reader, openingType);
    }

    public Reader getReader() { return reader; }

    public OpeningType getOpeningType() { return openingType; }

    public boolean isOpening() { return reader != null; }
}
