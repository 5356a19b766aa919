/*
 * Holds the session state of one interface source and routes byte-array messages into six queues
 * that the caller supplies. Data messages pick a queue by transport (BLE or HCE) and key format,
 * while service messages pick one by transport alone. Each offer is capped at 5000 entries and
 * throws QueueFullException once a queue reaches that size. setQueues must run before reset,
 * clearSecondaryQueues or any move to the ready state, because these use the handler and queues it
 * installs. Equality and hash depend only on the transport.
 */
package com.f.a.a.e.plugin.command;

import com.f.a.a.d.b.model.AddressingMode;
import com.f.a.a.d.b.model.InterfaceSource;
import com.f.a.a.d.b.model.KeyFormat;
import com.f.a.a.d.b.model.ResultCode;
import com.f.a.a.d.core.FileId;
import com.garvira.apdu.commands.SecureSession;
import com.f.a.a.e.plugin.link.SecureApduProcessor.ConnectionState;
import com.f.a.a.e.plugin.link.SecureApduProcessor.KeyType;

import java.util.Queue;
import java.util.UUID;

public class MessageChannel {
    /**
     * Set once in the constructor and never changed; it decides which queues are used and what
     * equals compares.
     */
    private InterfaceSource transport;
    private SecureSession handler;
    private UUID uuid;
    private long timeout;
    private boolean pending;
    private boolean busy;
    private boolean paused;
    private ConnectionState state;
    private FileId securityLevel;
    private KeyType protocol;
    private int statusCode;
    private byte[] header;
    private long timestamp;
    private AddressingMode type;

    /**
     * These stay null until setQueues runs; the plain and encrypted queues hold data messages, and
     * bleQueue holds service messages.
     */
    private Queue<byte[]> plainBleQueue = null;
    private Queue<byte[]> encryptedBleQueue = null;
    private Queue<byte[]> bleQueue = null;

    /**
     * The HCE counterparts of the three BLE queues, chosen when the transport is HCE.
     */
    private Queue<byte[]> plainHceQueue = null;
    private Queue<byte[]> encryptedHceQueue = null;
    private Queue<byte[]> hceQueue = null;


    public MessageChannel(InterfaceSource transport) {
        handler = null;                               //message handler
        this.transport = transport;           //interface
        uuid = null;                           //uuid
        timeout = 0;                                         //timeout
        pending = false;                                     //pending
        busy = false;                                        //busy
        paused = false;                                      //paused
        // Assigned directly rather than through setState, so the still-null handler is not reset
        // here.
        state = ConnectionState.eLC_State_ready;             //state
        securityLevel = null;                                //security_level
        statusCode = 0;                                      //status_code
        header = null;                                       //header
        timestamp = 0;                                       //timestamp
        type = AddressingMode.Unknown;                       //type
    }

    /**
     * Stores the given references, so the channel and the caller share the same queue objects.
     */
    public void setQueues(SecureSession handler, Queue<byte[]> plainBleQueue, Queue<byte[]> encryptedBleQueue,
                          Queue<byte[]> bleQueue,
                          Queue<byte[]> plainHceQueue, Queue<byte[]> encryptedHceQueue, Queue<byte[]> hceQueue) {


        this.handler = handler;
        this.plainBleQueue = plainBleQueue;
        this.encryptedBleQueue = encryptedBleQueue;
        this.bleQueue = bleQueue;
        this.plainHceQueue = plainHceQueue;
        this.encryptedHceQueue = encryptedHceQueue;
        this.hceQueue = hceQueue;

    }


    /**
     * The handler is reset first, through the ready transition, and then all six queues are
     * emptied.
     */
    public void reset() {
        this.updateState(ConnectionState.eLC_State_ready);
        plainBleQueue.clear();
        encryptedBleQueue.clear();
        bleQueue.clear();
        plainHceQueue.clear();
        encryptedHceQueue.clear();
        hceQueue.clear();

    }

    /**
     * Only the two service queues are emptied; the plain and encrypted data queues keep their
     * contents.
     */
    public void clearSecondaryQueues() {
        bleQueue.clear();
        hceQueue.clear();
    }

    /**
     * Delegates to setState, so a ready state here also resets the handler.
     */
    public void updateState(ConnectionState state) {
        this.setState(state);
    }

    /**
     * Returns an empty array when the queue has nothing, so a caller cannot tell that from an
     * empty message. A transport other than BLE or HCE, or a key format other than the two
     * handled, selects no queue and also returns an empty array.
     */
    public byte[] pollMessage(KeyFormat keyFormat) {
        Queue<byte[]> messageQueue = selectQueue(getTransport(), keyFormat);
        if (messageQueue != null && !messageQueue.isEmpty()) {
            return messageQueue.remove();
        } else {
            return new byte[0];
        }
    }

    /**
     * At 4999 entries the message is added; at 5000 the exception is thrown and the message is not
     * stored. When no queue matches, the message is not stored and nothing is thrown.
     */
    public void offerMessage(KeyFormat keyFormat, byte[] message) throws QueueFullException {
        Queue<byte[]> messageQueue = selectQueue(getTransport(), keyFormat);
        if (messageQueue != null) {
            if (messageQueue.size() >= 5000) {
                throw new QueueFullException(ResultCode.LC_MESSAGE_QUEUE_FULL,
                        "Queue full..current queue size: " + messageQueue.size());
            }
            messageQueue.add(message);
        }

    }


    /**
     * Works like pollMessage but on the service queue for the transport, with the same empty-array
     * result when nothing is there.
     */
    public byte[] pollServiceMessage() {
        Queue<byte[]> messageQueue = selectServiceQueue(getTransport());
        if (messageQueue != null && !messageQueue.isEmpty()) {
            return messageQueue.remove();
        } else {
            return new byte[0];
        }
    }

    /**
     * Uses the same 5000 cap as offerMessage but reports LC_SERVICE0_QUEUE_FULL, so callers can
     * tell a service queue overflow from a data queue overflow.
     */
    public void offerServiceMessage(byte[] message) throws QueueFullException {
        Queue<byte[]> messageQueue = selectServiceQueue(getTransport());
        if (messageQueue != null) {
            if (messageQueue.size() >= 5000) {
                throw new QueueFullException(ResultCode.LC_SERVICE0_QUEUE_FULL,
                        "Queue full..current queue size: " + messageQueue.size());
            }
            messageQueue.add(message);
        }

    }


    public SecureSession getHandler() {
        return handler;
    }

    public InterfaceSource getTransport() {
        return transport;
    }

    public UUID getUuid() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    // Returns the pending flag and clears it.
    public boolean takePending() {
        boolean ret = pending;
        pending = false;
        return ret;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public ConnectionState getState() {
        return state;
    }

    public void setState(ConnectionState state) {
        // The handler is reset every time the ready state is set, even if the channel is already
        // ready.
        if (state == ConnectionState.eLC_State_ready) {
            handler.reset();
        }
        this.state = state;
    }

    public FileId getSecurityLevel() {
        return securityLevel;
    }

    public void setSecurityLevel(FileId securityLevel) {
        this.securityLevel = securityLevel;
    }

    public KeyType getKeyType() {
        return protocol;
    }

    public void setKeyType(KeyType protocol) {
        this.protocol = protocol;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setHeader(byte spr, byte msb, byte lsb, byte options) {
        // Each call allocates a new four-byte array in the order spr, msb, lsb, options, replacing
        // any earlier header.
        header = new byte[4];
        header[0] = spr;
        header[1] = msb;
        header[2] = lsb;
        header[3] = options;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public AddressingMode getType() {
        return type;
    }

    public void setType(AddressingMode type) {
        this.type = type;
    }

    /**
     * BLE with PLAIN gives plainBleQueue, and BLE with ENCRYPTED_MACED_FILE_KEYS gives
     * encryptedBleQueue; HCE maps the same way to the HCE queues; anything else gives null.
     */
    private Queue<byte[]> selectQueue(InterfaceSource interfaceSource, KeyFormat keyFormat) {
        Queue messageQueue = null;
        if (interfaceSource == InterfaceSource.BLE) {
            if (keyFormat == KeyFormat.PLAIN) {
                messageQueue = plainBleQueue;
            } else if (keyFormat == KeyFormat.ENCRYPTED_MACED_FILE_KEYS) {
                messageQueue = encryptedBleQueue;
            }
        } else if (interfaceSource == InterfaceSource.HCE) {
            if (keyFormat == KeyFormat.PLAIN) {
                messageQueue = plainHceQueue;
            } else if (keyFormat == KeyFormat.ENCRYPTED_MACED_FILE_KEYS) {
                messageQueue = encryptedHceQueue;
            }
        }
        return messageQueue;

    }

    /**
     * BLE gives bleQueue, HCE gives hceQueue, and any other transport gives null.
     */
    private Queue<byte[]> selectServiceQueue(InterfaceSource interfaceSource) {
        Queue messageQueue = null;
        if (interfaceSource == InterfaceSource.BLE) {
            messageQueue = bleQueue;
        } else if (interfaceSource == InterfaceSource.HCE) {
            messageQueue = hceQueue;
        }
        return messageQueue;

    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MessageChannel that = (MessageChannel) o;

        // Transports are compared by reference, so two channels on the same transport are equal
        // whatever their state or queues.
        return transport == that.transport;
    }

    @Override
    public int hashCode() {
        // Follows equals by hashing the transport alone.
        return transport.hashCode() * 31;
    }
}
