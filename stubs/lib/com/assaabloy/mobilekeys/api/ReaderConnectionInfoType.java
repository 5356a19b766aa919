// Stand-in for the ASSA ABLOY Mobile Keys API (no registry serves it); called members only.
package com.assaabloy.mobilekeys.api;

import com.assaabloy.seos.access.apdu.StatusWord;

/** What a reader connection reports along the way: nothing, or the status word a command failed with. */
public enum ReaderConnectionInfoType {
    INFO_NO_INFO, INFO_FILE_NOT_FOUND, INFO_WRONG_LENGTH, INFO_CONDITIONS_NOT_SATISFIED, INFO_INS_NOT_SUPPORTED, INFO_UNKNOWN;

    public static ReaderConnectionInfoType fromStatusWord(StatusWord statusWord) {
        return statusWord == StatusWord.NO_ERROR ? INFO_NO_INFO : valueOf("INFO_" + statusWord.name());
    }

    public boolean isError() {
        return this != INFO_NO_INFO;
    }
}
