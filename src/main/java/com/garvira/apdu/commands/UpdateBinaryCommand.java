package com.garvira.apdu.commands;

import com.f.a.a.e.plugin.ByteUtils;
import com.f.a.a.e.plugin.command.FileStateStore;
import com.f.a.a.e.plugin.command.MessageChannel;
import com.f.a.a.e.plugin.link.ApduException;
import com.f.a.a.e.plugin.link.SecureApduProcessor.ConnectionState;
import com.f.a.a.e.plugin.storage.AccessException;
import com.f.a.a.e.plugin.storage.FileObjectException;
import com.f.a.a.e.plugin.storage.FileObjectManager;
import com.f.a.a.d.b.model.FileInfo;
import com.f.a.a.d.core.FileId;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Command : UpdateBinary - get data of the current file over an authenticated channel
 * Response header : 0AH
 * Get bytes from the authenticated file [eLC_State_file_wo_authenticated, eLC_State_file_rw_authenticated, eLC_State_file_ro_authenticated].
 *
 * Steps
 * Check Sequence#
 * IF ECS is neither of
 * eLC_State_file_ro_authenticated || eLC_State_file_rw_authenticated || eLC_State_file_wo_authenticated
 * THEN error 01H
 * IF MAC does not verify THEN error 01H
 * IF there is no current file THEN error 01H
 * IF Fail to open file THEN error 01H
 * IF file is not present and active THEN error 01H
 * IF file offset is not in multiples of 16 THEN error 03H
 * IF DATA SIZE == 0 THEN error 03H
 * IF DATA SIZE is not of multiples of 16 THEN error 03H
 * IF DATA SIZE > 224 THEN error 03H
 * IF file offset + DATA SIZE > file length then error 03H
 * call object manager against rData and offset
 * IF fail to get rData THEN error 01H
 * IF rData != DATA SIZE THEN error 01H
 * SEND -> LEN + CHDR + Status + size + enc(rData) + MAC
 */
public class UpdateBinaryCommand extends CommandSupport {

    /**
     * @param msgChannel   the message channel
     * @param fStore       the file state store
     * @param objManager   the file object manager
     * @param command      the encoded APDU command to execute
     * @return a response to the PCD at this time
     * @throws ApduException if an error occurs
     */
    public static byte[] updateBinary(MessageChannel msgChannel, FileStateStore fStore, FileObjectManager objManager, byte[] command)
            throws ApduException {


        // The sequence number is the first command byte, read unsigned. Status defaults to 01h for
        // failures that are not ApduExceptions.
        int seqNo = command[0] & 0xFF;
        byte status = 1;
        ByteArrayOutputStream responseStream = new ByteArrayOutputStream(201);
        byte[] response = responseStream.toByteArray();

        try {
            // Sequence and length are checked before state and MAC. Every failure ends in the
            // 4-byte error response built below.
            checkSequenceNumber(14, seqNo, command.length);

            // get the connection state
            ConnectionState state = msgChannel.getState();

            // check the secure channel state
            if((state != ConnectionState.eLC_State_file_ro_authenticated) && (state != ConnectionState.eLC_State_file_rw_authenticated) && (state != ConnectionState.eLC_State_file_wo_authenticated)){
                // Unlike ReadBinary, write-only authenticated channels are accepted here as well.
                throw new ApduException((byte) 1);
            }

            // The MAC must verify before the file is opened or read.
            if(!verifyMac(msgChannel.getHandler(), command)){
                throw new ApduException((byte) 1);
            }

            FileId appFileId = msgChannel.getSecurityLevel();
            // A null id means there is no current file.
            if(appFileId == null){
                throw new ApduException((byte) 1);
            }

            // open file
            try {
                objManager.openFile(appFileId);
            } catch (AccessException e) {
                // Only AccessException is mapped here. Other storage exceptions fall to the outer
                // catch and report 01h.
                throw new ApduException((byte) 1);
            }

            FileInfo file = fStore.getEntry(appFileId);
            boolean presentAndActive = ((file != null) && (file.isActive()));
            if( !presentAndActive){
                throw new ApduException((byte) 1);
            }

            /*
            verify file offset and size
             */
            int b1FileOffset = ByteUtils.bytesToInt(Arrays.copyOfRange(command, 2, 6));
            // DATA SIZE is byte 6, read unsigned. The offset comes from bytes 2 to 5.
            int b2DataSize = command[6]& 0xFF;
            int lengthForEncryption = 16;  // data is encrypted in blocks of this length
            ByteArrayOutputStream rawData;

            if((b1FileOffset%lengthForEncryption) != 0){
                throw new ApduException((byte) 3);
            }

            if (b2DataSize == 0) {
                throw new ApduException((byte) 3);
            }

             if((b2DataSize%lengthForEncryption) != 0){
                  throw new ApduException((byte) 3);
             }
            // Together with the two checks above, only sizes 16, 32, ..., 224 pass.
            if(b2DataSize> 224){
                throw new ApduException((byte) 3);
            }
              long fileSize = objManager.getFileLength(appFileId);
              int offset = b1FileOffset;
            // For example, offset 32 with size 48 in a 64-byte file ends at 80 and is rejected
            // with 03h.
            if((offset < 0) || (((long) offset + b2DataSize) > fileSize)){
                throw  new ApduException((byte) 3);
            }

            /*
              read the file data
             */
            try {
                // File data is read and returned encrypted; nothing is written to the file here.
                byte[] fileData = objManager.readData(appFileId, b1FileOffset, b2DataSize);
                int dataLength = fileData.length;
                // A short read after the bounds checks passed is reported as 01h.
                if (fileData.length != b2DataSize) {
                    throw new ApduException((byte) 1);
                }

                rawData = new ByteArrayOutputStream(b2DataSize);
                 rawData.write(fileData);

                boolean needsZeroPanding = (dataLength % 16) != 0;
                if (needsZeroPanding == true) {
                    // This is the count of zero bytes needed to reach the next 16-byte block. For
                    // example, 20 bytes need 12.
                    int numberOfBytes = (16 - (dataLength % 16)) + dataLength - dataLength;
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

                /*
                SEND -> LEN + CHDR + status + size + enc(rData) + MAC
                 */
                responseStream.write((byte)(fileData.length +3+8));  // data + chdr + status + size + mac
                responseStream.write(10);
                responseStream.write(0);
                responseStream.write(dataLength);
                responseStream.write(encryptedData);
                // The MAC covers every byte written before it, so it must come last.
                responseStream.write(computeMac(msgChannel.getHandler(), responseStream));
                response = responseStream.toByteArray();
            } catch (FileObjectException e) {
                 // Failures while reading or encrypting are reported as 01h.
                 throw  new ApduException((byte) 1);
            }

        } catch (Exception ex) {

            if(ex instanceof ApduException){
                status = ((ApduException)ex).getStatus();
            }
            // The error response is always LEN 03h, CHDR 0Ah, status and 00h, with no MAC.
            responseStream.write(3);   // size of header + status + MAC
            responseStream.write(10);
            responseStream.write(status);
            responseStream.write(0);
            response = responseStream.toByteArray();
            throw new ApduException((byte) 10, status, response);
        }
        return response;
    }
}
