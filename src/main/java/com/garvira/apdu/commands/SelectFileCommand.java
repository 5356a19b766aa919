package com.garvira.apdu.commands;

import com.f.a.a.e.plugin.ByteUtils;
import com.f.a.a.e.plugin.command.FileStateStore;
import com.f.a.a.e.plugin.command.MessageChannel;
import com.f.a.a.e.plugin.link.ApduException;
import com.f.a.a.e.plugin.link.SecureApduProcessor.ConnectionState;
import com.f.a.a.e.plugin.link.TlvReader;
import com.f.a.a.e.plugin.storage.FileObjectManager;
import com.f.a.a.d.b.model.FileInfo;
import com.f.a.a.d.b.model.InterfaceSource;
import com.f.a.a.d.core.FileId;
import com.f.a.a.d.core.RfInterfaces;

import java.io.ByteArrayOutputStream;

/**
 * Command : Select File : select a file
 * Response header : 02H
 * idF : 16 Bytes at bytes 2-17 of the command
 * Response
 * LEN + CHDR + 0x00 + TLV(0, keyDeriveInfo) + TLV(1, fileSize)
 * Steps
 * Check sequence number
 * IF idF is all 0s THEN use the active file
 * ELSE IF the file part of idF is all 0s THEN look for the file of the project
 * IF file does not exist or is not active THEN error 0x80H
 * IF current transport is not supported by the file THEN error 0x80H
 * IF current transport is neither BLE nor HCE THEN error 01H
 * IF file is not small THEN error 01H
 * IF file type is neither 0 nor 1 THEN error 01H
 * ECS = eLC_State_file_selected, current file = idF
 */
public class SelectFileCommand extends CommandSupport {

    /**
     *
     * @param msgChannel   the message channel
     * @param fStore       the file state store
     * @param objManager   the file object manager
     * @param command      the encoded APDU command to execute
     * @return a response to the PCD at this time
     * @throws ApduException if an error occurs
     */
    public static byte[] selectFile(MessageChannel msgChannel, FileStateStore fStore,
                                    FileObjectManager objManager, byte[] command)
            throws ApduException {

        int seqNo = command[0] & 0xFF;
        byte status = 1;
        ByteArrayOutputStream responseStream = new ByteArrayOutputStream(16);
        byte[] response;

        byte[] iDF = new byte[16];
        try {
            // The command must be long enough for bytes 2 to 17, which are copied next. Byte 1 is
            // not read.
            checkSequenceNumber(17, seqNo, command.length);
            System.arraycopy(command, 2, iDF, 0, 16);

            FileId appFileId;
            FileId fileId = new FileId(iDF);

            // resolve the file id
            appFileId = resolveFile(msgChannel, fileId, fStore, objManager);

            // Only types 0 and 1 may be selected. Any other type gives 01h and leaves the channel
            // state unchanged.
            byte fileType = objManager.getFileType(appFileId);
            if (fileType == 0 || fileType == 1) {
                // update secure channel
                msgChannel.setState(ConnectionState.eLC_State_file_selected);
                msgChannel.setSecurityLevel(appFileId);
                byte[] fwo;
                byte[] fSize;

                // check and read a small file
                    boolean small = objManager.isSmallFile(appFileId);
                    if (small) {
                          // For example, a size of 0x12345 is reported as 0x2345.
                          int actualSize = (int) (objManager.getFileSize(appFileId) & 0xFFFFL);  // keep the low 16 bits
                          fwo = TlvReader.encodeRecord(0, objManager.getKeyDeriveInfo(appFileId));
                          fSize = TlvReader.encodeWord(1, actualSize);
                    } else {
                        throw new ApduException((byte) 1);
                    }

                /*
                build response
                 */
                responseStream.write((byte) (fwo.length +2 + fSize.length)); // data + chdr + status
                responseStream.write(2);
                responseStream.write(0);
                responseStream.write(fwo);
                responseStream.write(fSize);
                response = responseStream.toByteArray();
            } else {
                // illegal file type
                throw new ApduException((byte) 1);
            }
        } catch (Exception ex) {
            if(ex instanceof ApduException){
                status = ((ApduException)ex).getStatus();
            }
            // The error response is 3 bytes, LEN 02h, CHDR 02h and status, with no MAC.
            responseStream.write(2);    // header + status
            responseStream.write(2);
            responseStream.write(status);
            response = responseStream.toByteArray();
            // The method returns only on success. Errors reach the caller with status and response
            // inside the exception.
            throw new ApduException((byte) 2, status, response);
        }
        return response;
    }

    /**
     *  The method to resolve the file id passed.
     *  Rules are
     *  All 0s in the iD passed means to use the currently active file
     *  All 0s in the file portion means the file found by the passed project id
     *  will be used.
     *
     * @param msgChannel   the message channel
     * @param fileToSelect  the id of the file passed in APDU
     * @param fStore       the file state store
     * @param objManager   the file object manager
     * @return  the file id
     * @throws ApduException  if an error occurs
     */
    private static FileId resolveFile(MessageChannel msgChannel, FileId fileToSelect, FileStateStore fStore, FileObjectManager objManager)
       throws ApduException {
       // Order matters: an all-zero id also has an all-zero file part, so the whole id is tested
       // first.
       try {
           FileId appFileId;
           // check if file id is zero
           if (ByteUtils.isZero(fileToSelect.toBytes())) {
               FileInfo fInfo = fStore.findActiveEntry();
                if (fInfo == null) {
                    // The byte -128 is status 80h.
                    throw new ApduException((byte) -128);
                }
               appFileId = fInfo.getFileId();
           } else if (ByteUtils.isZero(fileToSelect.getFileId())) {
               FileInfo fInfo = fStore.findEntryById(fileToSelect.getProjectId());
                if (fInfo == null) {
                    throw new ApduException((byte) -128);
                }
               appFileId = fInfo.getFileId();
           } else {
               // A nonzero file part is used as given, and is then checked like the looked-up ids.
               appFileId = fileToSelect;
           }
           // check if file id is active
           FileInfo fInfo = fStore.getEntry(appFileId);
           boolean presentAndActive = ((fInfo != null) && (fInfo.isActive()));
            if (!presentAndActive) {
                throw new ApduException((byte) -128);
            }
            // retrieve the interface flags
            RfInterfaces interfaces = objManager.getInterfaceFlags(appFileId);
            // check channel source transport
            if (msgChannel.getTransport() == InterfaceSource.BLE) {
                if (!interfaces.isBle()) {
                    throw new ApduException((byte) -128);
                }
            } else if (msgChannel.getTransport() == InterfaceSource.HCE) {
                if (!interfaces.isHce()) {
                    throw new ApduException((byte) -128);
                }
            } else {
                // A transport other than BLE or HCE is reported as 01h, not 80h.
                throw new ApduException((byte) 1);
            }

            // Select accepts only small files. GetFileData's own resolveFile has no such check.
            if (!objManager.isSmallFile(appFileId)) {
                throw new ApduException((byte) 1);
            }

            return appFileId;
       } catch (Exception ex) {
           if(ex instanceof ApduException){
                // This keeps the status but drops any response bytes the original exception
                // carried.
                throw new ApduException(((ApduException)ex).getStatus());
           }
           else {
               // Unexpected exceptions, such as storage failures, become 01h.
               throw new ApduException((byte) 1);
           }
       }
    }
}
