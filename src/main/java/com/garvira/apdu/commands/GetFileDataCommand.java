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
 * Command : GetFileData : select a file and get its data
 * Response header = 0x06H
 * idF -> 16 Bytes at bytes 2-17 of the command
 * Response
 * LEN + CHDR + STATUS + TLV
 * small file : TLV(1, fWo + fRO + fRW + fWO + fE + fSize (2 Bytes) + fType)
 * other file : TLV(2, fWo + fRO + fRW + fWO + fE + fSize (4 Bytes) + fType)
 * fWo (the key derive info) -> up to 4 Bytes, fRO / fRW / fWO / fE -> 2 Bytes each
 * Steps
 * Check sequence number
 * IF idF is all 0s THEN use the active file
 * ELSE IF the file part of idF is all 0s THEN look for the file of the project
 * IF file does not exist or is not active THEN error 0x80H
 * IF current transport is not supported by the file THEN error 0x80H
 * IF current transport is neither BLE nor HCE THEN error 01H
 * ECS = eLC_State_file_selected, current file = idF
 */
public class GetFileDataCommand extends CommandSupport {

    /**
     *
     * @param msgChannel   the message channel
     * @param fStore       the file state store
     * @param objManager   the file object manager
     * @param command      the encoded APDU command to execute
     * @return a response to the PCD at this time
     * @throws ApduException if an error occurs
     */
    public static byte[] getFileData(MessageChannel msgChannel, FileStateStore fStore,
                                    FileObjectManager objManager, byte[] command)
            throws ApduException {

        int seqNo = command[0] & 0xFF;
        byte status = 1;
        ByteArrayOutputStream responseStream = new ByteArrayOutputStream(16);
        byte[] response;

        byte[] iDF = new byte[16];
        try {
            // The command must be long enough for bytes 2 to 17. Byte 1 is not read.
            checkSequenceNumber(17, seqNo, command.length);
            System.arraycopy(command, 2, iDF, 0, 16);

            FileId appFileId;
            FileId fileId = new FileId(iDF);

            // resolve the file id
            appFileId = resolveFile(msgChannel, fileId, fStore, objManager);

            // update secure channel
            msgChannel.setState(ConnectionState.eLC_State_file_selected);
            msgChannel.setSecurityLevel(appFileId);

            // get the important file parameters as relevant
            byte fFileType = objManager.getFileType(appFileId);
            boolean fFileSmall = objManager.isSmallFile(appFileId);
            long fSize = objManager.getFileSize(appFileId);
            byte[] fWo = objManager.getKeyDeriveInfo(appFileId);

            byte[] lenOARes;
            // OA is 15 bytes: fWo at 0 to 3, four 2-byte values at 4 to 11, size at 12 to 13, type
            // at 14. resB keeps the same first 12 bytes, then size at 12 to 15 and type at 16.
            byte[] OA = new byte[15];
            byte[] lenOBRes;
            byte[] resB = new byte[17];

            byte[] feRO = objManager.getKeyRoHash(appFileId);
            byte[] feRW = objManager.getKeyRwHash(appFileId);
            byte[] feWO = objManager.getKeyWoHash(appFileId);
            byte[] feE = objManager.getKeyEHash(appFileId);

            if (fFileSmall) {
                // set OA for getFileData
                System.arraycopy(fWo, 0, OA, 0, fWo.length);
                // Only the first 2 bytes of each hash are sent.
                System.arraycopy(feRO, 0, OA, 4, 2);
                System.arraycopy(feRW, 0, OA, 6, 2);
                System.arraycopy(feWO, 0, OA, 8, 2);
                System.arraycopy(feE, 0, OA, 10, 2);
                // The size goes in big-endian, low 16 bits only. For example, 500 (0x01F4) becomes
                // 01h F4h.
                OA[12] = (byte) ((fSize >> 8) & 0xFF);
                OA[13] = (byte) (fSize & 0xFF);
                OA[14] = fFileType;

                // Tag 1 marks the small-file layout; tag 2 below marks the other layout.
                lenOARes = TlvReader.encodeRecord(1, OA);

                // build response
                responseStream.write((byte) (lenOARes.length +2)); // data + chdr + status
                responseStream.write(6);
                responseStream.write(0);
                responseStream.write(lenOARes);
            } else {
                // set OB this output for getFileData
                System.arraycopy(fWo, 0, resB, 0, fWo.length);
                System.arraycopy(feRO, 0, resB, 4, 2);
                System.arraycopy(feRW, 0, resB, 6, 2);
                System.arraycopy(feWO, 0, resB, 8, 2);
                System.arraycopy(feE, 0, resB, 10, 2);
                // The size goes in as 4 bytes, big-endian, and higher bits are dropped. For
                // example, 70000 becomes 00 01 11 70.
                resB[12] = (byte) ((fSize >> 24) & 0xFF);
                resB[13] = (byte) ((fSize >> 16) & 0xFF);
                resB[14] = (byte) ((fSize >> 8) & 0xFF);
                resB[15] = (byte) (fSize & 0xFF);
                resB[16] = fFileType;

                lenOBRes = TlvReader.encodeRecord(2, resB);

                // build response
                responseStream.write((byte) (lenOBRes.length +2)); // data + chdr + status
                responseStream.write(6);
                responseStream.write(0);
                responseStream.write(lenOBRes);
            }
            response = responseStream.toByteArray();

        } catch (Exception ex) {
            if(ex instanceof ApduException){
                status = ((ApduException)ex).getStatus();
            }
            // The error response is 3 bytes: LEN 02h, CHDR 06h and status.
            responseStream.write(2);    // header + status
            responseStream.write(6);
            responseStream.write(status);
            response = responseStream.toByteArray();
            throw new ApduException((byte) 6, status, response);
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
        try {
            FileId appFileId;
            // check if file id is zero
            if (ByteUtils.isZero(fileToSelect.toBytes())) {
                FileInfo fInfo = fStore.findActiveEntry();
                if (fInfo == null) {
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
                appFileId = fileToSelect;
            }
            // check if file id is active
            FileInfo fInfo = fStore.getEntry(appFileId);
            // Missing and inactive entries both give 80h.
            if (fInfo == null) {
                throw new ApduException((byte) -128);
            } else {
                if (!fInfo.isActive()) {
                    throw new ApduException((byte) -128);    // Not Active
                }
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
                // A transport other than BLE or HCE is 01h, not 80h.
                throw new ApduException((byte) 1);
            }
            return appFileId;
        } catch (Exception ex) {
            if(ex instanceof ApduException){
                // The status is kept and any response bytes are dropped. Other exceptions become
                // 01h below.
                throw new ApduException(((ApduException)ex).getStatus());
            }
            else {
                throw new ApduException((byte) 1);
            }
        }
    }
}
