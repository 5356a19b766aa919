/*
 * Starts authentication on the selected file. By the requested type it takes the read-only,
 * read-write or write-only key from FileObjectManager, has the channel's handler build a challenge
 * from it, and moves the channel to the challenged state. The chosen key type is stored on the
 * channel for VerifyResponseHandler. Failures are rethrown with command -16 and a three-byte error
 * frame.
 */
package com.garvira.apdu.commands;

import com.f.a.a.d.core.FileId;
import com.f.a.a.e.plugin.command.MessageChannel;
import com.f.a.a.e.plugin.link.ApduException;
import com.f.a.a.e.plugin.link.SecureApduProcessor;
import com.f.a.a.e.plugin.storage.FileObjectManager;

import java.io.ByteArrayOutputStream;

public class GetChallengeHandler extends CommandSupport
{
    public static byte[] buildChallenge(MessageChannel channel, FileObjectManager storage, byte[] request) throws ApduException 
    {
        int commandLen = request[0] & 0xFF;
        byte retCode = 1;
        ByteArrayOutputStream responseData = new ByteArrayOutputStream(3);

        try 
        {
            checkSequenceNumber(2, commandLen, request.length);

            SecureApduProcessor.ConnectionState state = channel.getState();
            // Allowed from file_selected or any authenticated state, which lets an authenticated
            // channel start over with another key; otherwise status 4.
            if(state != SecureApduProcessor.ConnectionState.eLC_State_file_selected && 
               state !=  SecureApduProcessor.ConnectionState.eLC_State_file_rw_authenticated &&
               state !=  SecureApduProcessor.ConnectionState.eLC_State_file_wo_authenticated &&
               state !=  SecureApduProcessor.ConnectionState.eLC_State_file_ro_authenticated) 
            {
                throw new ApduException((byte) 4);
            }

            // Signed byte: values 0x80 to 0xFF read as negative, pass the > 2 test, and are
            // rejected by the final else with status 3.
            byte authType = (byte) (request[2] & 0xFF);

            //Compute key to use.
            SecureApduProcessor.KeyType authKeyType;
            FileId fileId;
            byte[] plainKey;

            if (authType > 2) 
            {
                throw new ApduException((byte) 3);
            }

            // Selected file
            fileId = channel.getSecurityLevel();

            if (fileId == null) 
            {
                throw new ApduException((byte) 1);
            }

            if (authType == 0) 
            {
                authKeyType = SecureApduProcessor.KeyType.eLC_KeyType_RO;
                plainKey = storage.getKeyRo(fileId);
            }
            else if (authType == 1) 
            {
                authKeyType = SecureApduProcessor.KeyType.eLC_KeyType_RW;
                plainKey = storage.getKeyRw(fileId);
            }
            else if (authType == 2) 
            {
                authKeyType = SecureApduProcessor.KeyType.eLC_KeyType_WO;
                plainKey = storage.getKeyWo(fileId);
            }
            else 
            {
                throw new ApduException((byte) 3);
            }

            if (channel.getHandler() == null) 
            {
                throw new ApduException((byte) 1);
            }

            // Set before the challenge is created, so a failing createChallenge still leaves the
            // new key type on the channel.
            channel.setKeyType(authKeyType);

            byte[] message = channel.getHandler().createChallenge(plainKey);

            //Update file state.
            channel.setState(SecureApduProcessor.ConnectionState.eLC_State_challenged);

            // Reply {length, -16, 0, challenge}; the length counts the command and status bytes
            // plus the challenge.
            responseData.write(message.length + 2);
            responseData.write(-16);
            responseData.write(0);
            responseData.write(message);

            return responseData.toByteArray();       
        }
        catch (Exception ex) 
        {
            if (ex instanceof ApduException) 
            {
                retCode = ((ApduException)ex).getStatus();
            }

            // Error frame {2, -16, status}; status is 1 for failures other than ApduException.
            responseData.write(2);
            responseData.write(-16);
            responseData.write(retCode);

            throw new ApduException((byte) -16, retCode, responseData.toByteArray());
        }

    }
}
