/*
 * Performs an authenticated plain write into the session's current file. The command length and
 * MAC are checked first, then the current file is opened and must have an active state-store
 * entry, and then the offset and length are validated before the bytes are written and a MAC'd
 * success reply is returned. Both the request check and the reply MAC go through the session
 * handler, whose chaining vector each MAC call replaces, so the request MAC must be verified
 * before the reply MAC is computed.
 */
package com.garvira.apdu.commands;

import com.f.a.a.d.b.callback.BridgeCallback;
import com.f.a.a.d.b.model.FileInfo;
import com.f.a.a.d.core.FileId;
import com.f.a.a.e.plugin.command.FileStateStore;
import com.f.a.a.e.plugin.command.MessageChannel;
import com.f.a.a.e.plugin.link.ApduException;
import com.f.a.a.e.plugin.link.SecureApduProcessor;
import com.f.a.a.e.plugin.storage.AccessException;
import com.f.a.a.e.plugin.storage.FileObjectManager;

import java.io.ByteArrayOutputStream;

/**
 * Write unencrypted data in current file.
 * <p>
 * Command
 * <pre>
 *   byte 0     length of the rest of the command
 *   bytes 2-3  offset
 *   byte 4     data length N
 *   N data bytes
 *   8 bytes MAC
 * </pre>
 * <p>
 * Response
 * <pre>
 *   0x0A 0x04 status
 *   8 bytes MAC
 * </pre>
 * <p>
 * Error codes
 * <li> 80 not authenticated or invalid MAC
 * <li> 81 no accessible current file
 * <li> 03 wrong data length or offset, offset + length > fileLength
 */
public class WriteBinaryCommand extends CommandSupport {

    public static byte[] execute(MessageChannel channel,
                                 FileStateStore stateStore,
                                 FileObjectManager objectManager,
                                 BridgeCallback callback,
                                 byte[] commandParams)
            throws ApduException {

        ByteArrayOutputStream response = new ByteArrayOutputStream(10);
        // Byte 0 counts the bytes after it, so the array must be exactly ins + 1 long; the range
        // 0x1C to 0xEC matches data lengths 16 to 224 once the 12 header and MAC bytes are added.
        int ins = commandParams[0] & 0xFF;
        // Stays 0x01 when the caught exception is not an ApduException, for example a runtime
        // failure from the file manager.
        byte status = 0x01;

        try {
            checkRangeAndLength(0x1C, 0xEC, ins, commandParams.length);
            SecureApduProcessor.ConnectionState state = channel.getState();
            if (state != SecureApduProcessor.ConnectionState.eLC_State_file_rw_authenticated
                    && state != SecureApduProcessor.ConnectionState.eLC_State_file_wo_authenticated)
                throw new ApduException((byte) 0x80);

            // The trailing 8 bytes must equal the session MAC of all bytes before them; a false
            // result also covers arrays too short to hold data plus MAC.
            if (!verifyMac(channel.getHandler(), commandParams))
                throw new ApduException((byte) 0x80);

            FileId curFile = channel.getSecurityLevel();
            if (null == curFile)
                throw new ApduException((byte) 0x81);

            // An AccessException while opening is reported as 0x81, the same code as having no
            // current file.
            try {
                objectManager.openFile(curFile);
            } catch (AccessException e) {
                throw new ApduException((byte) 0x81);
            }
            FileInfo fileInfo = stateStore.getEntry(curFile);
            boolean isActive = (null != fileInfo && fileInfo.isActive());
            if (!isActive)
                throw new ApduException((byte) 0x81);

            int readOffset = ((commandParams[2] & 0xFF) << 8)
                    | (commandParams[3] & 0xFF);
            int lData = (commandParams[4] & 0xFF);
            if (lData < 1 || lData > 224)
                throw new ApduException((byte) 0x03);
            // The write must end inside the file: offset 32 with 16 bytes needs a file length of
            // at least 48.
            if ((readOffset + lData) > objectManager.getFileLength(curFile))
                throw new ApduException((byte) 0x03);

            // Offset and length must both be multiples of 16, so offset 8 is rejected with 0x03.
            if (readOffset % 16 != 0)
                throw new ApduException((byte) 0x03);
            if (lData % 16 != 0)
                throw new ApduException((byte) 0x03);

            // For lData 16, ins must be 28, which the earlier length check has already tied to a
            // 29-byte array: header at bytes 0 to 4, data at 5 to 20 and MAC at 21 to 28.
            checkEquals(lData, ins - 4 - 8);      // 4 is fixed, 8 is MAC bytes

            byte[] data = new byte[lData];
            System.arraycopy(commandParams, 5, data, 0, lData);
            objectManager.writeData(curFile, readOffset, data);
            if (null != callback)
                callback.onFileWritten(curFile, channel.getTransport(), channel.getUuid());

            response.write(0x0A);         // file response
            response.write(0x04);         // length
            response.write(0x00);
            // The MAC covers only the three header bytes, so a successful reply is 11 bytes long.
            response.write(computeMac(channel.getHandler(), response));
            return response.toByteArray();

        } catch (Exception e) {
            if (e instanceof ApduException) {
                status = ((ApduException) e).getStatus();
            }

            // The error reply is built in the same stream, which still holds nothing at this point
            // if the failure came before the success bytes.
            response.write(0x02);  // file response code
            response.write(0x04);  // length
            response.write(status);
            throw new ApduException((byte) 0x04,
                    status, response.toByteArray());
        }
    }
}
