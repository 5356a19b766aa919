/*
 * Connects a host card emulation session to the protocol stack and reports the final result to the
 * registered callback. The constructor builds a StackInstance only for STACK_0100, so with an
 * unknown version, or after reset(), processApdu throws. The stack calls selectKey to load a key
 * through the registry's KeyRetriever; complete() then reads that key's RESULT entry and turns its
 * result byte into either an opening result or an error with a numeric code.
 */
package com.oblevex.justinmobile.ble;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import android.util.Pair;

import com.oblevex.justinmobile.sdk.exception.BleException;
import com.oblevex.justinmobile.sdk.hce.HceRegistry;
import com.oblevex.justinmobile.sdk.hce.HceSession;
import com.oblevex.justinmobile.sdk.model.BleResult;
import com.oblevex.justinmobile.sdk.status.ResultStatus;

public class HceStackCoordinator implements StackListener, StackResultListener {

    private StackInstance stack;
    private Logger log = LoggerFactory.getLogger(HceStackCoordinator.class);
    private BleResult key;
    private KeyRetriever keyRetriever;
    private String keyName;
    private String keyId;
    /**
     * Code reported for empty result data and for result bytes with no mapping below; setErrorCode
     * replaces it.
     */
    private int errorCode = 400;


    public HceStackCoordinator(StackVersionDetector.StackVersion stackVersion) {
        log.info("Initializing HceStackCoordinator layer");
        switch (stackVersion) {
            case STACK_0100:
                // This object serves as both listeners the stack reports to.
                stack = new StackInstance(this, this);
                keyRetriever = HceRegistry.getKeyRetriever();
                if (keyRetriever == null) {
                    throw new StackException("Cannot retrieve Key: No KeyRetriever defined");
                }
                log.info("HceStackCoordinator booting JustIN Mobile Protocol v1");
                break;
            case STACK_UNKNOWN:
                log.warn("HceStackCoordinator error: Unknown stack version");
                break;
        }
        log.info("HceStackCoordinator layer initialized");
    }

    public byte[] processApdu(byte[] commandApdu) {
        if (stack != null) {
            return stack.processCommand(commandApdu);
        }
        throw new StackException("HceStackCoordinator error: NO stack initialized");
    }

    public void reset() {
        stack = null;
    }

    public void complete() {
        deliverResult();
    }

    @Override
    public BleResult unsupportedKey() {
        throw new UnsupportedOperationException("This version only supports rw keys");
    }

    @Override
    public Pair<BleResult, Boolean> selectKey(String name) {
        this.keyName = name;
        key = keyRetriever.retrieveKey(keyName);
        Boolean released = HceSession.isReleased();

        if (key == null) {
            throw new StackException("Cannot retrieve Key: KeyRetriever returned null");
        }
        keyId = key.getId();
        return new Pair<>(key, released);
    }

    private void deliverResult() {
        // Each guard only logs and returns, so the callback is not called at all when any of them
        // fails.
        if (key == null) {
            log.info("HceStackCoordinator error: Process completed prior to obtaining a key");
            return;
        }
        if (!key.hasEntry(new CommandTypes(CommandTypes.RESULT))) {
            log.warn("HceStackCoordinator error: Key doesn't contain no result nor audit data!");
            return;
        }

        ResultCallback userCallback = HceRegistry.getResultCallback();
        if (userCallback == null) {
            log.warn("HceStackCoordinator error: No user callback defined!");
            return;
        }
        if (keyName == null) {
            log.warn("HceStackCoordinator error: Opening failed prior to selecting a key!");
            return;
        }

        CommandResponse commandResponse = key.getEntry(new CommandTypes(CommandTypes.RESULT));


        // keyId was taken from this same object in selectKey, so this fires only when its id has
        // changed since then.
        if (!keyId.equalsIgnoreCase(key.getId())) {
            if (userCallback instanceof KeyCallback) {
                ((KeyCallback) userCallback).onKeyChanged(key, keyName);
            }
        }

        if (commandResponse.getData() == null || commandResponse.getData().length <= 0) {
            userCallback.onResult(new BleException(errorCode), keyName);
            return;
        }

        ByteResponse byteResponse = new ByteResponse(commandResponse.getData());
        Byte resultByte = byteResponse.getResultByte();
        ResultStatus.Code status = ResultStatus.fromByte((byte) resultByte);
        // Accepted and rejected both count as an opening outcome; any other status goes through
        // the byte mapping: 0x01 gives 414, 0x05 gives 402, others errorCode.
        if (status == ResultStatus.Code.ACCEPTED ||
                status == ResultStatus.Code.REJECTED) {
            userCallback.onResult(byteResponse.toOpeningResult(), keyName);
        } else {
            switch (resultByte) {
                case 0x01:
                    userCallback.onResult(new BleException(414), keyName);
                    break;
                case 0x05:
                    userCallback.onResult(new BleException(402), keyName);
                    break;
                default:
                    userCallback.onResult(new BleException(errorCode), keyName);
                    break;
            }
        }
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
