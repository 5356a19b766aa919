/*
 * Performs an authenticated encrypted write into the session's current file. The ciphertext
 * between the 7-byte header and the 8-byte trailing MAC is decrypted with the session handler, the
 * MAC over the whole command is checked, the current file must open and have an active state-store
 * entry, and then the offset and length are validated before the plain bytes are written.
 * Decryption and both MAC computations each replace the handler's chaining vector, so their order
 * here decides which vector each step uses. Every failure is turned into a four-byte 0x03 0x08
 * status 0x00 reply inside an ApduException.
 */
package com.garvira.apdu.commands;

import com.f.a.a.d.b.callback.BridgeCallback;
import com.f.a.a.d.b.model.FileInfo;
import com.f.a.a.d.core.FileId;
import com.f.a.a.e.plugin.ByteUtils;
import com.f.a.a.e.plugin.command.FileStateStore;
import com.f.a.a.e.plugin.command.MessageChannel;
import com.f.a.a.e.plugin.link.ApduException;
import com.f.a.a.e.plugin.link.SecureApduProcessor;
import com.f.a.a.e.plugin.storage.AccessException;
import com.f.a.a.e.plugin.storage.FileObjectManager;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Write encrypted data in current file.
 * <p>
 * Command
 * <pre>
 *   byte 0     length of the rest of the command
 *   bytes 2-5  offset
 *   byte 6     plain data length N
 *   N encrypted data bytes
 *   8 bytes MAC
 * </pre>
 * <p>
 * Response
 * <pre>
 *   0x0A 0x08 0x00
 *   8 bytes MAC
 * </pre>
 * <p>
 * Error codes
 * <li>01 not authenticated, invalid MAC or no accessible current file
 * <li>02 wrong command length
 * <li>03 wrong data length or offset
 * </p>
 */
public class WriteEncryptedCommand extends CommandSupport {

    public static byte[] execute(MessageChannel channel,
                                 FileStateStore stateStore,
                                 FileObjectManager objectManager,
                                 BridgeCallback callback,
                                 byte[] commandParams) throws ApduException {

        int ins = commandParams[0] & 0xFF;
        ByteArrayOutputStream response = new ByteArrayOutputStream(10);

        try {
            // The array must be exactly ins + 1 long; 0x1E to 0xEE matches data lengths 16 to 224
            // plus 14 header and MAC bytes.
            checkRangeAndLength(0x1E, 0xEE, ins, commandParams.length);
            SecureApduProcessor.ConnectionState state = channel.getState();
            if (state != SecureApduProcessor.ConnectionState.eLC_State_file_rw_authenticated
                    && state != SecureApduProcessor.ConnectionState.eLC_State_file_wo_authenticated)
                throw new ApduException((byte) 0x01);

            // Byte 6 gives the plain length, limited to 16 to 224 before any buffer is sized from
            // it.
            int dataLength = commandParams[6] & 0xFF;
            if (dataLength > 224 || dataLength < 16)
                throw new ApduException((byte) 0x03);

            byte[] plainData = new byte[dataLength];

            // Ciphertext spans from byte 7 up to the MAC: for a 31-byte command, clearLen is 31 -
            // 15 = 16, covering bytes 7 to 22.
            int clearLen = (commandParams.length - 15);
            byte[] clearDataBytes = new byte[clearLen];
            System.arraycopy(commandParams, 7, clearDataBytes, 0, clearLen);

            if (commandParams.length < 15)
                throw new ApduException((byte) 0x02);
            if (commandParams.length != 15) {
                // Decrypting first leaves the last ciphertext block as the chaining vector, which
                // the MAC check below then starts from.
                byte[] decryptedBytes = channel.getHandler().decrypt(clearDataBytes);
                System.arraycopy(decryptedBytes, 0, plainData, 0, dataLength);
            }

            // The MAC is taken over the received command bytes, including the ciphertext, not over
            // the decrypted data.
            if (!verifyMac(channel.getHandler(), commandParams))
                throw new ApduException((byte) 0x01);

            FileId currentFile = channel.getSecurityLevel();
            if (null == currentFile)
                throw new ApduException((byte) 0x01);

            try {
                objectManager.openFile(currentFile);
            } catch (AccessException e) {
                throw new ApduException((byte) 0x01);
            }

            FileInfo fileInfo = stateStore.getEntry(currentFile);
            boolean isActive = (null != fileInfo && fileInfo.isActive());
            if (!isActive)
                throw new ApduException((byte) 0x01);

            // Bytes 2 to 5 form the offset; a negative result is rejected below.
            int readOffset = ByteUtils.toInt(Arrays.copyOfRange(commandParams, 2, 6));
            dataLength = commandParams[6] & 0xFF;

            // The long addition keeps a large offset plus the length from wrapping around before
            // it is compared with the file length.
            if (readOffset < 0 || (long) readOffset + dataLength > objectManager.getFileLength(currentFile))
                throw new ApduException((byte) 0x03);

            if (readOffset % 16 != 0)
                throw new ApduException((byte) 0x03);

            if (dataLength % 16 != 0)
                throw new ApduException((byte) 0x03);

            // Ties the plain length to the header byte: for dataLength 16, ins must be 30, so the
            // 31-byte array holds exactly 16 ciphertext bytes.
            checkEquals(dataLength, (ins - 6 - 8));     // 6 = fixed size + 1 byte LEN, 8 = size of MAC/CBC vector

            byte[] data = new byte[dataLength];
            System.arraycopy(plainData, 0, data, 0, dataLength);
            objectManager.writeData(currentFile, readOffset, data);

            if (null != callback)
                callback.onFileWritten(currentFile, channel.getTransport(),
                        channel.getUuid());

            response.write(0x0A);  // file response
            response.write(0x08);  // length = 8
            response.write(0x00);  // status

            // The reply MAC covers only the three header bytes and is computed after the request
            // MAC, so it chains from the vector that check left behind.
            byte[] mac = computeMac(channel.getHandler(), response);
            response.write(mac);

            return response.toByteArray();

        } catch (Exception e) {

            // Exceptions that are not ApduException, such as a failure from writeData, are
            // reported with status 0x01.
            byte status = 0x01;

            if (e instanceof ApduException) {
                status = ((ApduException) e).getStatus();
            }

            response.write(0x03); // file response code
            response.write(0x08); // length
            response.write(status);
            response.write(0x00);

            throw new ApduException((byte) 0x08, status, response.toByteArray());
        }

    }
}
