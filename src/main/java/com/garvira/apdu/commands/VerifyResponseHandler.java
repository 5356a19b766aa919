/*
 * Completes the challenge. It passes the peer's 32-byte response to the channel handler's
 * verifyResponse, returns the resulting message, and moves the channel to the authenticated state
 * for the key type that GetChallengeHandler stored. Failures are rethrown with command -15, for
 * which SecureApduProcessor falls back to file_selected rather than ready.
 */
package com.garvira.apdu.commands;

import com.f.a.a.e.plugin.command.MessageChannel;
import com.f.a.a.e.plugin.link.ApduException;
import com.f.a.a.e.plugin.link.SecureApduProcessor;

import java.io.ByteArrayOutputStream;

public class VerifyResponseHandler extends CommandSupport
{
    public static byte[] buildVerifyResponse(MessageChannel channel, byte[] request) throws ApduException
    {
        int commandLen = request[0] & 0xFF;
        byte retCode = 1;
        ByteArrayOutputStream responseData = new ByteArrayOutputStream(16);

        try
        {
            checkSequenceNumber(33, commandLen, request.length);

            // Only a challenged channel may verify, otherwise status 4; success leaves the
            // challenged state, so each challenge serves one verify.
            if (channel.getState() != SecureApduProcessor.ConnectionState.eLC_State_challenged)
            {
                throw new ApduException((byte) 4);
            }

            // Copies request bytes 2 through 33.
            byte[] challenge = new byte[32];
            System.arraycopy(request, 2, challenge, 0, 32);

            if (channel.getHandler() == null)
            {
                throw new ApduException((byte) 1);
            }

            byte[] message = channel.getHandler().verifyResponse(challenge);

            // The reply is built before the key type check, but an Unknown key type still discards
            // it by throwing status 1.
            responseData.write(message.length + 2);
            responseData.write(-15);
            responseData.write(0);
            responseData.write(message);

            // On Unknown, dispatch then moves the channel to file_selected; any other value
            // outside the switch leaves it challenged.
            switch (channel.getKeyType())
            {
                case eLC_KeyType_RO:
                    channel.setState(SecureApduProcessor.ConnectionState.eLC_State_file_ro_authenticated);
                    break;
                case eLC_KeyType_RW:
                    channel.setState(SecureApduProcessor.ConnectionState.eLC_State_file_rw_authenticated);
                    break;
                case eLC_KeyType_WO:
                    channel.setState(SecureApduProcessor.ConnectionState.eLC_State_file_wo_authenticated);
                    break;
                case eLC_KeyType_Unknown:
                    throw new ApduException((byte) 1);
                default:
                    break;
            }

            return responseData.toByteArray();
        }
        catch (Exception ex)
        {
            if (ex instanceof ApduException)
            {
                retCode = ((ApduException) ex).getStatus();
            }

            responseData.write(2);
            responseData.write(-15);
            responseData.write(retCode);

            throw new ApduException((byte) -15, retCode, responseData.toByteArray());
        }
    }
}
