// Stand-in for the ASSA ABLOY Mobile Keys API (no registry serves it); called members only.
package com.assaabloy.mobilekeys.api;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;

import java.io.Closeable;

/** A channel to a reader that sends command APDUs and takes their results (e.g. a network reader). */
public interface SeosResource extends Closeable {
    void open() throws SeosResourceException;

    /** The next command, or null when the reader has no more. */
    ApduCommand read() throws SeosResourceException;

    void write(ApduResult result) throws SeosResourceException;

    @Override
    void close() throws SeosResourceException;
}
