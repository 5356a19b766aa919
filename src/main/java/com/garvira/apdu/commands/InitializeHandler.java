/*
 * Handles the initialize command. It parses the peer's 4-byte header from a TLV record, stores it
 * on the channel and notifies the listener. It answers with two TLV records built from the
 * FileStateStore data and key. Failures are rethrown with command 1 and a three-byte error frame.
 */
package com.garvira.apdu.commands;

import com.f.a.a.d.b.callback.BridgeCallback;
import com.f.a.a.e.plugin.command.FileStateStore;
import com.f.a.a.e.plugin.command.MessageChannel;
import com.f.a.a.e.plugin.link.ApduException;
import com.f.a.a.e.plugin.link.SecureApduProcessor;
import com.f.a.a.e.plugin.link.TlvReader;
import com.f.a.a.e.plugin.link.TlvRecord;

import java.io.ByteArrayOutputStream;

public class InitializeHandler extends CommandSupport
{
    public static byte[] buildInitialize(MessageChannel channel, FileStateStore storage, BridgeCallback listener, byte[] request) throws ApduException
    {
        TlvReader reader = new TlvReader();
        int commandLen = request[0] & 0xFF;
        byte retCode = 1;
        ByteArrayOutputStream responseData = new ByteArrayOutputStream(16);

        try
        {
            // The request is fixed at 8 bytes, so the only layout accepted is: length 7, the
            // command, then one TLV of tag 0, length 4 and four value bytes.
            if (commandLen != 7)
            {
                throw new ApduException((byte) 2);
            }

            if ((commandLen + 1) == request.length) 
            {
                // Set before parsing; the channel ends up ready either way, because dispatch also
                // falls back to ready when this command fails.
                channel.setState(SecureApduProcessor.ConnectionState.eLC_State_ready);

                byte[] buffer = new byte[request.length - 2];
                System.arraycopy(request, 2, buffer, 0, request.length - 2);
                reader.load(buffer);

                // findRecord throws TlvException when tag 0 is absent or truncated; that is not an
                // ApduException, so the reply status is 1 rather than 3.
                TlvRecord record = reader.findRecord(0);
                if (record == null) 
                {
                    throw new ApduException((byte) 3);
                }

                if (record.getLength() != 4) 
                {
                    throw new ApduException((byte) 3);
                }

                byte header = record.getValue()[0];
                // For example, header byte 0x35 gives low nibble 5 to setHeader and status code 3.
                channel.setHeader((byte) (header & 0xF & 0xFF), record.getValue()[1], record.getValue()[2], record.getValue()[3]);
                channel.setStatusCode((header & 0xF0) >> 4);

                // Notify plugin, connection initialized
                if (listener != null)
                {
                    listener.onConnectionInitialized(channel.getTimestamp(), channel.getType(), channel.getStatusCode(), channel.getTransport());
                }

                byte[] randomData = storage.getData();
                if (randomData == null) 
                {
                    throw new ApduException((byte) 1);
                }

                // Keep the low nibble of the first byte and set the high nibble to 2.
                randomData[0] = (byte) ((randomData[0] & 0x0F) | (0x02 << 4));

                // With randomData[0] = 0xA7 the record's value starts with 0x27. Tag 0 carries the
                // data and tag 1 the key.
                byte[] randomDataTlv = TlvReader.encodeRecord(0x00, randomData);
                byte[] randomKeyTlv = TlvReader.encodeRecord(0x01, storage.getKey());


                // The length counts the command and status bytes plus both records. For example, 8
                // data bytes and a 16-byte key give records of 10 and 18 bytes and a length of 30.
                responseData.write((byte)(randomDataTlv.length + 2 + randomKeyTlv.length));
                responseData.write(1);
                responseData.write(0x00);
                responseData.write(randomDataTlv);
                responseData.write(randomKeyTlv);

                return responseData.toByteArray();
            }
            else 
            {
                throw new ApduException((byte) 2);
            }
        }
        catch (Exception ex)
        {
            if (ex instanceof ApduException) 
            {
                retCode = ((ApduException)ex).getStatus();
            }

            responseData.write(2);
            responseData.write(1);
            responseData.write(retCode);

            throw new ApduException((byte) 1, retCode, responseData.toByteArray());
        }
    }
}
