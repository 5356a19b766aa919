package com.oblevex.justinmobile.ble;

/**
 * The kinds of entry a key holds, one per command of the lock protocol.
 */
public class CommandTypes {

    /** Key identification and access token, sent in frame 02. */
    public static final int IDD_AND_AT = 1;
    /** Key's signature, sent encrypted with the lock's nonce in frame 04. */
    public static final int SIGNED_RANDOM = 2;
    /** Access status the lock returned. */
    public static final int STATUS = 3;
    /** Result and audit data of an opening. */
    public static final int RESULT = 4;
    /** Application protocol the key speaks. */
    public static final int APP_PROTOCOL = 5;

    private final int type;

    public CommandTypes(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CommandTypes && ((CommandTypes) o).type == type;
    }

    @Override
    public int hashCode() {
        return type;
    }
}
