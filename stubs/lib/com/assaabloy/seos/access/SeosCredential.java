// Stand-in for the ASSA ABLOY Seos access library (no registry serves it); called members only.
// The credential applet in the phone that a reader talks to. The applet (its secure channel and
// key material) is not rebuilt: this plain stand-in answers SELECT of its AID, gives the card
// number of the key the opening was started for (whose card number is a lock service code) to
// GET DATA once selected.
package com.assaabloy.seos.access;

import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.util.SeosConstants;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class SeosCredential implements ReaderSession {
    public static final int INS_GET_DATA = 0xCA;

    private final List<MobileKey> keys;
    private final Collection<Integer> lockServiceCodes;
    private boolean open = true;
    private boolean selected;

    public SeosCredential(List<MobileKey> keys, Collection<Integer> lockServiceCodes) {
        this.keys = keys;
        this.lockServiceCodes = lockServiceCodes;
    }

    @Override
    public ApduResult process(ApduCommand command) {
        if (!open) return new ApduResult(new byte[0], StatusWord.CONDITIONS_NOT_SATISFIED);
        if (command.isSelectAid()) {
            selected = Arrays.equals(command.getData(), SeosConstants.getSeosAppletAid());
            return new ApduResult(new byte[0], selected ? StatusWord.NO_ERROR : StatusWord.FILE_NOT_FOUND);
        }
        if (!selected) return new ApduResult(new byte[0], StatusWord.CONDITIONS_NOT_SATISFIED);
        switch (command.getIns()) {
            case INS_GET_DATA:
                for (MobileKey key : keys) {
                    if (lockServiceCodes.contains(Integer.parseInt(key.getCardNumber()))) {
                        return new ApduResult(key.getCardNumber().getBytes(StandardCharsets.US_ASCII), StatusWord.NO_ERROR);
                    }
                }
                return new ApduResult(new byte[0], StatusWord.FILE_NOT_FOUND);
            default:
                return new ApduResult(new byte[0], StatusWord.INS_NOT_SUPPORTED);
        }
    }

    @Override
    public boolean isSessionOpen() { return open; }

    @Override
    public void close() { open = false; }
}
