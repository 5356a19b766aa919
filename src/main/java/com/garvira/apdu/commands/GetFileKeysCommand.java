package com.garvira.apdu.commands;

import com.f.a.a.e.plugin.command.MessageChannel;
import com.f.a.a.e.plugin.link.ApduException;
import com.f.a.a.e.plugin.link.SecureApduProcessor.ConnectionState;
import com.f.a.a.d.b.callback.BridgeCallback;
import com.f.a.a.d.b.model.KeyFormat;

import java.io.ByteArrayOutputStream;

/**
 * Command : Get File Keys
 * Response header = 09H, command length 25 -> 217 Bytes
 * Command
 * SEQ# + encrypted data + MAC (8)
 * Plain data
 * |00H |user data len (max 200) |user data |padding |
 * Response
 * LEN + CHDR + STATUS (00H, 80H if the channel message is empty)
 * + enc(00H + message len + message + padding) + MAC
 * Approach :
 * 1. check the channel state:
 * eLC_State_file_ro_authenticated, eLC_State_file_rw_authenticated
 * or eLC_State_file_wo_authenticated, else error 01H
 * 2. check the sequence number and the command length
 * 3. decrypt the data and verify the MAC
 * 4. pass the user data to the bridge callback
 * 5. return the message taken from the channel, encrypted.
 *
 */
public class GetFileKeysCommand extends CommandSupport {

    /**
     *
     * @param msgChannel   the message channel
     * @param callback      the bridge callback
     * @param command      the encoded APDU command to execute
     * @return a response to the PCD at this time
     * @throws ApduException if an error occurs
     */
    public static byte[] getFileKeys(MessageChannel msgChannel, BridgeCallback callback, byte[] command)
            throws ApduException {

        ByteArrayOutputStream responseStream = new ByteArrayOutputStream(219);
        int seqNo = command[0] & 0xFF;
        byte status = 1;

        try {

            // Here the channel state is checked before the sequence number and length.
            ConnectionState connectionState = msgChannel.getState();
            boolean cState = (connectionState == ConnectionState.eLC_State_file_ro_authenticated) ||
                    (connectionState == ConnectionState.eLC_State_file_rw_authenticated) ||
                    (connectionState == ConnectionState.eLC_State_file_wo_authenticated);

            if (!cState) {
                throw new ApduException((byte) 1);
            }

            KeyFormat keyFormat = KeyFormat.ENCRYPTED_MACED_FILE_KEYS;

            if (msgChannel.getHandler() == null) {  // no cipher handler
                throw new ApduException((byte) 1);
            }

            // check the sequence number and the command length range
            checkRangeAndLength(25, 217, seqNo, command.length);

            // check the key format
            if (keyFormat != KeyFormat.ENCRYPTED_MACED_FILE_KEYS) {
                throw new ApduException((byte) 1);
            }

            // The 2 leading bytes and the 8-byte MAC are excluded. For example, a 42-byte command
            // carries 32 data bytes.
            int dataLength = (command.length - 10);   // length - (header + mac)
            byte[] rawData = new byte[dataLength];
            System.arraycopy(command, 2, rawData, 0, dataLength);
            // The shortest command, 25 bytes, leaves 15 data bytes and is rejected here, so at
            // least one 16-byte block is required.
            if (dataLength < 16) {
                throw new ApduException((byte) 1);
            }

            // decrypt the data portion
            byte[] plainData = msgChannel.getHandler().decrypt(rawData);

            if (!verifyMac(msgChannel.getHandler(), command)) {
                throw new ApduException((byte) 1);
            }

            // parse the content
            byte backToApp = plainData[0];
            // The first plain byte must be 00h. The same byte is echoed as the first plain byte of
            // the response.
            if (backToApp != (byte) 0x0) {
                throw new ApduException((byte) 3);
            }

            int lenUserData = plainData[1] & 0xFF;

            // A zero length skips the queue clear and the callback, but a message is still polled
            // and returned.
            if (lenUserData > 0) {
                if (lenUserData > 200) {
                    throw new ApduException((byte) 3);
                }

                // check length and fill up user data

                checkPaddedLength((2 + lenUserData), dataLength); // Add the 2 bytes back to get length comparation
                // The queues are cleared only when user data is present, and before the callback
                // runs.
                msgChannel.clearSecondaryQueues();
                byte[] userData = new byte[lenUserData];
                System.arraycopy(plainData, 2, userData, 0, lenUserData);

                // execute callback
                if (callback != null) {
                    callback.onData(userData, msgChannel.getTransport(), msgChannel.getUuid());
                }
            }

            // get the response message from the msg channel
            byte[] response = msgChannel.pollServiceMessage();

            short plainLen = (short) response.length;
            int responseStatus;
            // An empty message is reported with status 80h. The encrypted block is still sent.
            if (plainLen == 0) {
                responseStatus = -128;
            } else {
                responseStatus = 0;
            }


            ByteArrayOutputStream toEncrypt = new ByteArrayOutputStream(plainLen + 2);
            toEncrypt.write(backToApp);
            // Only the low 8 bits of the message length are written.
            toEncrypt.write(plainLen);
            toEncrypt.write(response);
            // The header and message are padded to whole 16-byte blocks. For example, a 20-byte
            // message gives 22 bytes, which are padded with 10 zeros to 32.
            boolean needsZeroPanding = ((plainLen + 2) % 16) != 0;
            int count;
            if (needsZeroPanding == true) {
                count = ((plainLen + 2) % 16);
                count = (16 - count) + (plainLen + 2);
                int paddedLength = (count) - (plainLen + 2);
                for (int i = 0; i < paddedLength; i++) {
                    toEncrypt.write(0);
                }
            }

            byte[] encBuffer;
            if (toEncrypt.size() > 0) {
                encBuffer = msgChannel.getHandler().encrypt(toEncrypt.toByteArray());
            } else {
                encBuffer = response;
            }

            // LEN counts CHDR, status, the encrypted data and the 8-byte MAC. For 32 encrypted
            // bytes it is 42.
            responseStream.write((byte)(2 +  encBuffer.length + 8) );   // chdr + status + enc + mac
            responseStream.write(9);
            responseStream.write(responseStatus);
            responseStream.write(encBuffer);
            // The MAC covers everything written before it, so it must be the last write.
            responseStream.write(computeMac(msgChannel.getHandler(), responseStream));

        } catch (Exception ex) {
            if(ex instanceof ApduException){
                status = ((ApduException)ex).getStatus();
            }
            // The error response is always LEN 03h, CHDR 09h, status and 00h, with no MAC.
            responseStream.write(3);     // header, status, and MAC
            responseStream.write(9);
            responseStream.write(status);
            responseStream.write(0);
            throw new ApduException((byte) 9, status, responseStream.toByteArray());
        }

        return responseStream.toByteArray();
    }
}
