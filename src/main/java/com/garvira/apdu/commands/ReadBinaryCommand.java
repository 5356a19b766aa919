package com.garvira.apdu.commands;

import com.f.a.a.e.plugin.ByteUtils;
import com.f.a.a.e.plugin.command.FileStateStore;
import com.f.a.a.e.plugin.command.MessageChannel;
import com.f.a.a.e.plugin.link.ApduException;
import com.f.a.a.e.plugin.link.SecureApduProcessor.ConnectionState;
import com.f.a.a.e.plugin.storage.AccessException;
import com.f.a.a.e.plugin.storage.FileObjectManager;
import com.f.a.a.d.b.callback.BridgeCallback;
import com.f.a.a.d.b.model.FileInfo;
import com.f.a.a.d.core.FileId;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Command: ReadBinary - read from the current file over an authenticated channel
 * Response header: 07h
 *
 * Command layout:
 *   SEQ#        1  sequence number
 *   FILE OFFSET 4  at bytes 2-5
 *   DATA SIZE   1  at byte 6, range: 16-224, multiples of 16
 *   MAC            command MAC
 *
 * Response: LEN (1B) + CHDR (1B) + STATUS (1B: 00h) + padded size (1B) + encrypted data + MAC.
 * Error response: 03h + CHDR + STATUS + 00h.
 *
 * Steps:
 *   Check sequence number
 *   IF state is neither eLC_State_file_ro_authenticated nor
 *     eLC_State_file_rw_authenticated THEN error 01h
 *   IF MAC does not verify THEN error 01h
 *   IF there is no current file THEN error 01h
 *   IF the file can not be opened THEN error 01h
 *   IF the file is not present and active THEN error 01h
 *   IF file offset is not a multiple of 16 THEN error 03h
 *   IF DATA SIZE = 0 THEN error 03h
 *   IF DATA SIZE mod 16 != 0 THEN error 03h
 *   IF DATA SIZE > 224 THEN error 03h
 *   IF file offset + DATA SIZE > file length THEN error 03h
 *   Read DATA SIZE bytes at file offset
 *   IF # bytes read != DATA SIZE THEN error 01h
 *   Execute the bridge callback
 *   Send LEN, CHDR, 00h, size, encrypted data, MAC
 */
public class ReadBinaryCommand extends CommandSupport {

    /**
     * @param msgChannel   the message channel
     * @param fStore       the file state store
     * @param objManager   the file object manager
     * @param callback     the bridge callback to execute
     * @param command      the encoded APDU command to execute
     * @return a response to the PCD at this time
     * @throws ApduException if an error occurs
     */
    public static byte[] readBinary(MessageChannel msgChannel, FileStateStore fStore,
                                    FileObjectManager objManager,
                                    BridgeCallback callback, byte[] command)
            throws ApduException {

        // The sequence number is the first command byte, masked so it reads as 0 to 255.
        int seqNo = command[0] & 0xFF;
        // Status starts at 01h, so any failure that is not an ApduException is reported as 01h.
        byte status = 1;
        ByteArrayOutputStream responseStream = new ByteArrayOutputStream(201);
        byte[] response = responseStream.toByteArray();

        try {
            // Sequence and length are checked first. This and every later failure ends in the
            // 4-byte error response built in the catch block.
            checkSequenceNumber(14, seqNo, command.length);

            // get the connection state
            ConnectionState state = msgChannel.getState();

            // only read-only or read-write authenticated channels may read
            if ((state != ConnectionState.eLC_State_file_ro_authenticated) &&
                    (state != ConnectionState.eLC_State_file_rw_authenticated)) {
                throw new ApduException((byte) 1);
            }

            // The MAC is verified before any file is opened, so storage is only touched for a
            // command whose MAC checks out.
            if (!verifyMac(msgChannel.getHandler(), command)) {
                throw new ApduException((byte) 1);
            }
            // A null id means there is no current file.
            FileId appFileId = msgChannel.getSecurityLevel();
            if (appFileId == null) {
                throw new ApduException((byte) 1);
            }

            // open file
            try {
                // Only AccessException is mapped here. Other exceptions from storage still reach
                // the outer catch and report the default 01h.
                objManager.openFile(appFileId);
            } catch (AccessException e) {
                throw new ApduException((byte) 1);
            }

            FileInfo file = fStore.getEntry(appFileId);
            boolean presentAndActive = ((file != null) && (file.isActive()));
            if (!presentAndActive) {
                throw new ApduException((byte) 1);
            }

            /*
             * verify file offset and size
             */
            int b1FileOffset = ByteUtils.bytesToInt(Arrays.copyOfRange(command, 2, 6));
            // DATA SIZE is byte 6, read unsigned. The offset above comes from bytes 2 to 5,
            // because the end index of copyOfRange is exclusive.
            int b2DataSize = command[6] & 0xFF;

            // data is encrypted in blocks of this length
            int lengthForEncryption = 16;
            if ((b1FileOffset < 0) || ((b1FileOffset % lengthForEncryption) != 0)) {
                throw new ApduException((byte) 3);
            }

            if (b2DataSize == 0) {
                throw new ApduException((byte) 3);
            }

            if ((b2DataSize % lengthForEncryption) != 0) {
                throw new ApduException((byte) 3);
            }
            // Together with the two checks above, this allows only sizes 16, 32, ..., 224.
            if (b2DataSize > 224) {
                throw new ApduException((byte) 3);
            }

            long fileSize = objManager.getFileLength(appFileId);
            // The range must lie inside the file. For example, offset 32 with size 48 in a 64-byte
            // file ends at 80 and is rejected with 03h.
            if (((long) b1FileOffset + b2DataSize) > fileSize) {
                throw new ApduException((byte) 3);
            }

            /*
             * read the file data
             */
            ByteArrayOutputStream rawData = new ByteArrayOutputStream(b2DataSize);
            byte[] fileData = objManager.readData(appFileId, b1FileOffset, b2DataSize);
            // The range has already passed the bounds checks, so a short read is reported as 01h,
            // not 03h.
            if (fileData.length != b2DataSize) {
                throw new ApduException((byte) 1);
            }

            rawData.write(fileData);
            int dataLength = fileData.length;
            boolean needsZeroPanding = (dataLength % 16) != 0;

            if (needsZeroPanding == true) {
                // This rounds up to the next 16-byte block. For example, 20 bytes become 32, with
                // 12 zero bytes appended.
                int paddedDataLengthForEncryption = (16 - (dataLength % 16)) + dataLength;
                int numberOfBytes = paddedDataLengthForEncryption - dataLength;

                for (int i = 0; i < numberOfBytes; i++) {
                    rawData.write(0);
                }

                dataLength = dataLength + numberOfBytes;
            }

            byte[] encryptedData;

            if (rawData.size() > 0) {
                encryptedData = msgChannel.getHandler().encrypt(rawData.toByteArray());
            } else {
                encryptedData = new byte[0];
            }

            // execute callback
            if (callback != null) {
                // The callback runs only after the data has been read and encrypted. If it throws,
                // the error response is sent instead.
                callback.onFileRead(appFileId, msgChannel.getTransport(), msgChannel.getUuid());
            }

            /*
             * build response
             */
            responseStream.write((byte) (fileData.length + 3 + 8)); // data + chdr + status + size + mac
            responseStream.write(7);
            responseStream.write(0);
            // The size is at most 224, so it fits in one byte.
            responseStream.write(dataLength);
            responseStream.write(encryptedData);  // the padded, encrypted data
            // The MAC covers everything written so far, so it must be the last write.
            responseStream.write(computeMac(msgChannel.getHandler(), responseStream));
            response = responseStream.toByteArray();

        } catch (Exception ex) {

            if (ex instanceof ApduException) {
                status = ((ApduException) ex).getStatus();
            }

            // The error response is always 4 bytes: LEN 03h, CHDR 07h, status and 00h, with no
            // MAC.
            responseStream.write(3);       // size of header + status + MAC
            responseStream.write(7);
            responseStream.write(status);
            responseStream.write(0);
            response = responseStream.toByteArray();

            // The method returns only on success. On error the caller gets the status and the
            // error response through the exception.
            throw new ApduException((byte) 7, status, response);
        }

        return response;
    }

}
