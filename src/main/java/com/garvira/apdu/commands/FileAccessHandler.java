/*
 * Carries message data both ways for the file access command: request data goes to the listener,
 * and whatever the channel's pollMessage returns for the chosen key format becomes the reply. The
 * channel state picks the format. An authenticated state means traffic encrypted and MACed through
 * the channel's handler, and any other state means plain bytes. Failures of any type are rethrown
 * as an ApduException with command 5 and a four-byte error frame.
 */
package com.garvira.apdu.commands;

import com.f.a.a.d.b.callback.BridgeCallback;
import com.f.a.a.d.b.model.KeyFormat;
import com.f.a.a.e.plugin.command.MessageChannel;
import com.f.a.a.e.plugin.link.ApduException;
import com.f.a.a.e.plugin.link.SecureApduProcessor;

import java.io.ByteArrayOutputStream;

public class FileAccessHandler extends CommandSupport
{
    // Handles the file access command; request and response are encrypted and MACed
    // once the channel is in one of the file authenticated states.
    public static byte[] buildFileAccess(MessageChannel channel, BridgeCallback listener, byte[] request) throws ApduException
    {
        int commandLen = request[0] & 0xFF;
        byte retCode = 1;
        ByteArrayOutputStream responseData = new ByteArrayOutputStream(219);

        try
        {
            KeyFormat keyFormat;
            int sequenceNumber;
            int maxRequestLength;

            SecureApduProcessor.ConnectionState state = channel.getState();

            if (state == SecureApduProcessor.ConnectionState.eLC_State_file_rw_authenticated ||
                state == SecureApduProcessor.ConnectionState.eLC_State_file_ro_authenticated ||
                state == SecureApduProcessor.ConnectionState.eLC_State_file_wo_authenticated)
            {
                // request message is encrypted
                sequenceNumber = 10;
                // These bounds, or the plain ones below, go to checkRangeAndLength together with
                // the declared and actual lengths.
                maxRequestLength = 218;
                keyFormat = KeyFormat.ENCRYPTED_MACED_FILE_KEYS;
            }
            else
            {
                // plain format
                sequenceNumber = 2;
                maxRequestLength = 202;
                keyFormat = KeyFormat.PLAIN;
            }

            // A handler is required in both formats, plain included, or the command fails with
            // status 1.
            if (channel.getHandler() == null)
            {
                throw new ApduException((byte) 1);
            }

            checkRangeAndLength(sequenceNumber, maxRequestLength, commandLen, request.length);

            // Byte 2 is the plain data length; in the encrypted format only that many decrypted
            // bytes are kept, and the padding beyond them is dropped.
            int lengthOfData = request[2] & 0xFF;

            if (lengthOfData > 200)
            {
                throw new ApduException((byte) 3);
            }

            byte[] data = new byte[lengthOfData];
            byte[] binaryData;

            if (keyFormat == KeyFormat.ENCRYPTED_MACED_FILE_KEYS)
            {
                // Eleven bytes are not ciphertext: three header bytes in front and eight trailing
                // bytes. For example, a 27-byte request holds 16 encrypted bytes starting at index
                // 3.
                int tmpSize = request.length - 11;
                checkPaddedLength(lengthOfData, tmpSize);

                byte[] encryptedData = new byte[tmpSize];

                System.arraycopy(request, 3, encryptedData, 0, tmpSize);

                if (request.length < 11) //too short
                {
                    throw new ApduException((byte) 2);
                }
                else if (request.length == 11) //no data
                {
                }
                else
                {
                    byte[] tmpBinaryData = channel.getHandler().decrypt(encryptedData);

                    System.arraycopy(tmpBinaryData, 0, data, 0, lengthOfData);
                }

                // The MAC is checked after decryption; a mismatch fails with status -128 before
                // any data reaches the listener.
                if (verifyMac(channel.getHandler(), request))
                {
                    binaryData = data;
                }
                else
                {
                    throw new ApduException((byte) -128);
                }
            }
            else
            {
                // Plain requests must carry exactly the declared number of bytes after the three
                // header bytes.
                checkEquals(lengthOfData, request.length - 3);

                System.arraycopy(request, 3, data, 0, lengthOfData);

                binaryData = data;
            }

            // Non-empty data is delivered with onData, and an empty request is reported through
            // onMessagePolling. Either way, the reply comes from pollMessage.
            if (binaryData.length > 0)
            {
                if (listener != null)
                {
                    listener.onData(binaryData, keyFormat, channel.getTransport(), channel.getUuid());
                }
            }
            else
            {
                if (listener != null)
                {
                    listener.onMessagePolling(keyFormat, channel.getTransport(), channel.getUuid());
                }
            }

            byte[] resultData = channel.pollMessage(keyFormat);
            // The reply reports this unpadded length, not the length after padding and encryption.
            short lengthOfFileKeys = (short) resultData.length;

            if (keyFormat == KeyFormat.ENCRYPTED_MACED_FILE_KEYS)
            {
                ByteArrayOutputStream tmpData = new ByteArrayOutputStream(lengthOfFileKeys);

                tmpData.write(resultData);

                // Pad with zeros to a multiple of 16 bytes
                if ((lengthOfFileKeys % 16) != 0)
                {
                    // For example, 20 bytes give 16 - 4 + 20 = 32, so 12 zeros are added; an empty
                    // result stays empty and is not encrypted.
                    int newLength = 16 - (lengthOfFileKeys % 16) + lengthOfFileKeys;

                    for (int i = 0; i < (newLength - lengthOfFileKeys); i++)
                    {
                        tmpData.write(0);
                    }
                }

                if (tmpData.size() > 0)
                {
                    resultData = channel.getHandler().encrypt(tmpData.toByteArray());
                }
            }

            if (keyFormat == KeyFormat.ENCRYPTED_MACED_FILE_KEYS )
            {
                // The length byte counts the command, status and length bytes, the data, and the
                // eight MAC bytes appended below; write keeps only the low 8 bits.
                responseData.write(3 + resultData.length + 8);
            }
            else
            {
                responseData.write(3 + resultData.length);
            }

            responseData.write(5);
            responseData.write(0);
            // Low byte of the unpadded length.
            responseData.write(lengthOfFileKeys);
            responseData.write(resultData);

            if (keyFormat == KeyFormat.ENCRYPTED_MACED_FILE_KEYS)
            {
                // computeMac is given the frame as written so far, from the length byte through
                // the data.
                byte[] mac = computeMac(channel.getHandler(), responseData);

                responseData.write(mac);
            }

            return responseData.toByteArray();
        }
        catch (Exception ex)
        {
            if (ex instanceof ApduException)
            {
                retCode = ((ApduException)ex).getStatus();
            }

            // Error frame {3, 5, status, 0}: length 3, the command, the status and a zero data
            // length. Failures other than ApduException report status 1.
            responseData.write(3);
            responseData.write(5);
            responseData.write(retCode);
            responseData.write(0);

            throw new ApduException((byte) 5, retCode, responseData.toByteArray());
        }
    }
}
