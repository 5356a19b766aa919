// Stand-in for the ASSA ABLOY Mobile Keys API (no registry serves it); called members only.
package com.assaabloy.mobilekeys.api.session;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;

import java.io.Closeable;

/** A credential's side of a connection to a reader: takes its command APDUs, gives the results. */
public interface ReaderSession extends Closeable {
    ApduResult process(ApduCommand command);

    boolean isSessionOpen();

    @Override
    void close();
}
