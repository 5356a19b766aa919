/*
 * Reads a block of the selected file for an authenticated channel. After verifying the request
 * MAC, it checks that the file opens and is active in FileStateStore, validates offset and length,
 * and reads the bytes. The bytes are returned with a MAC. The read-only and read-write states
 * allow this; write-only does not. Failures are rethrown with command 3 and a four-byte error
 * frame.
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

public class ReadBinaryHandler extends CommandSupport
{
    public static byte[] buildReadBinary(
            MessageChannel channel,
            FileStateStore storage,
            FileObjectManager fileStore,
            BridgeCallback listener,
            byte[] request) throws ApduException
    {
        int commandLen = request[0] & 0xFF;
        byte retCode = 1;
        ByteArrayOutputStream responseData = new ByteArrayOutputStream(201);

        try
        {
            byte[] data;

            checkSequenceNumber(12, commandLen, request.length);

            // Check security status
            SecureApduProcessor.ConnectionState state = channel.getState();

            // Write-only and unauthenticated channels fail with status -128, the same status as a
            // bad MAC.
            if (state != SecureApduProcessor.ConnectionState.eLC_State_file_ro_authenticated &&
                    state != SecureApduProcessor.ConnectionState.eLC_State_file_rw_authenticated)
            {
                throw new ApduException((byte) -128);
            }

            if (!verifyMac(channel.getHandler(), request))
            {
                throw new ApduException((byte) -128);
            }

            FileId fileId = channel.getSecurityLevel();

            if (fileId == null)
            {
                throw new ApduException((byte) -127);
            }

            try
            {
                // An AccessException while opening becomes status -127, the same status as a
                // missing selection.
                fileStore.openFile(fileId);
            }
            catch (AccessException error)
            {
                throw new ApduException((byte) -127);
            }

            FileInfo selectedFileInfo = storage.getEntry(fileId);

            // The file needs a FileStateStore entry marked active; otherwise status -127.
            boolean isRtd = ((selectedFileInfo != null) && selectedFileInfo.isActive());

            if (isRtd == false)
            {
                throw new ApduException((byte) -127);
            }

            // Verify LCI and LE parameters.
            int lci = ((request[2] & 0xFF) << 8) | (request[3] & 0xFF);
            // lci is the big-endian offset from bytes 2 and 3, and le is the length from byte 4.
            int le = (request[4] & 0xFF);

            // Offset and length must both be multiples of 16, with length 16 to 224. For example,
            // lci 0x0020 and le 48 read bytes 32 to 79 and need a file of at least 80 bytes.
            if ((lci % 16) != 0)
            {
                throw new ApduException((byte) 3);
            }

            if (le == 0)
            {
                throw new ApduException((byte) 3);
            }

            if ((le % 16) != 0)
            {
                throw new ApduException((byte) 3);
            }

            if (le > 224)
            {
                throw new ApduException((byte) 3);
            }

            // The sum cannot overflow an int: at most 65535 + 224.
            if ((lci + le) > fileStore.getFileLength(fileId))
            {
                throw new ApduException((byte) 3);
            }

            data = fileStore.readData(fileId, lci, le);

            // A short read fails with status 1 rather than returning fewer bytes.
            if (data.length != le)
            {
                throw new ApduException((byte) 1);
            }

            // Notify plugin that the file data was read.
            if (listener != null)
            {
                listener.onFileRead(fileId, channel.getTransport(), channel.getUuid());
            }

            // The length counts the command, status and length bytes, the data and eight MAC
            // bytes; the largest read gives 3 + 224 + 8 = 235, which fits the byte.
            responseData.write((byte)(3 + data.length + 8));
            responseData.write(3);
            responseData.write(0x00);
            responseData.write(data.length);
            responseData.write(data);

            // computeMac receives the frame written so far, from the length byte through the data.
            byte[] mac = computeMac(channel.getHandler(), responseData);
            responseData.write(mac);

            return responseData.toByteArray();
        }
        catch (Exception ex)
        {
            if (ex instanceof ApduException)
            {
                retCode = ((ApduException)ex).getStatus();
            }

            // Error frame {3, 3, status, 0}; failures other than ApduException report status 1.
            responseData.write(3);
            responseData.write(3);
            responseData.write(retCode);
            responseData.write(0);

            throw new ApduException((byte) 3, retCode, responseData.toByteArray());
        }
    }
}
