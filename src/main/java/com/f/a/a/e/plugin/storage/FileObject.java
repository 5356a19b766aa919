package com.f.a.a.e.plugin.storage;

import com.f.a.a.d.core.FileId;
import com.f.a.a.d.core.RfInterfaces;
import com.f.a.a.e.plugin.ByteUtils;
import com.f.a.a.e.plugin.PluginException;
import com.f.a.a.e.plugin.PreconditionUtils;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class representing a stored file.
 *
 */
public class FileObject {

    /**
     * Data length as int, capped at {@code Integer.MAX_VALUE}.
     */
    private int dataLength;

    /**
     * Version of the structure (format).
     */
    private int version = -1;
    /**
     * Type of the file.
     */
    private byte fileType = -1;
    /**
     * Flags byte.
     */
    private byte flags = 0;
    /**
     * RFU
     */
    private short reserved1 = 0;
    /**
     * RFU
     */
    private short reserved2 = 0;
    /**
     * RFU
     */
    private short reserved3 = 0;
    /**
     * RFU
     */
    private short reserved4 = 0;

    /**
     * Id of file.
     */
    private FileId fileId = null;
    /**
     * File size.
     */
    private long fileSize = 0;

    /**
     * Bitmask of interfaces the file is accessible by.
     * <p><ul>
     * <li>0: {@code BLE}</li>
     * <li>1: {@code HCE}</li>
     * </ul></p>
     */
    private int accessFlags = 0;

    /**
     * Hash of client key 'RO'
     */
    private byte[] keyRoHash = new byte[16];
    /**
     * Hash of client key 'RW'
     */
    private byte[] keyRwHash = new byte[16];
    /**
     * Hash of client key 'WO'
     */
    private byte[] keyWoHash = new byte[16];
    /**
     * Hash of client key 'E'
     */
    private byte[] keyEHash = new byte[16];

    /**
     * Info used to derive the client keys
     */
    private byte[] keyDeriveInfo = new byte[4];

    /**
     * Client key 'RO'
     */
    private byte[] keyRo = new byte[16];
    /**
     * Client key 'RW'
     */
    private byte[] keyRw = new byte[16];
    /**
     * Client key 'WO'
     */
    private byte[] keyWo = new byte[16];

    /**
     * Length of precondition data.
     */
    private int preconditionLength = 0;

    /**
     * Length of the data.
     */
    private long fileLength = 0;

    /**
     * Actual data.
     */
    private byte[] data = new byte[0];

    /**
     * Precondition.
     */
    private byte[] precondition = new byte[0];

    /**
     * Is true if data is modified.
     */
    private boolean dirty = false;

    /**
     * True if fully constructed.
     */
    private boolean valid = false;

    /**
     * True if a precondition was computed or read from JSON.
     */
    private boolean hasPrecondition = false;

    /**
     * True if the file size fits into 16 bits.
     */
    private boolean small = false;

    /**
     * Lock flag.
     */
    private boolean locked;

    /**
     * Instances are only created by the static factories below, and each factory sets the fields
     * it needs.
     */
    private FileObject() {
        hasPrecondition = false;
        locked = false;
        accessFlags = 0;
    }

    // Getters

    /**
     * Get the fileId of this file.
     *
     * @return id of file
     */
    public final FileId getFileId() {
        return fileId;
    }

    /**
     * Get {@code small} field.
     *
     * @return true if small file.
     */
    public final boolean isSmall() {
        return small;
    }

    /**
     * Get fileSize field.
     *
     * @return fileSize
     */
    public final long getFileSize() {
        return fileSize;
    }

    /**
     * Get {@code fileType} field.
     *
     * @return fileType
     */
    public final byte getFileType() {
        return fileType;
    }

    /**
     * Get {@code accessFlags} field.
     *
     * @return accessFlags
     */
    public final int getAccessFlags() {
        return accessFlags;
    }

    /**
     * Get hash for secret RO
     *
     * @return hashed RO secret
     */
    public final byte[] getKeyRoHash() {
        // Key material and hashes are handed out as clones, so callers cannot change the stored
        // arrays through the returned value.
        return keyRoHash.clone();
    }

    /**
     * Get hash for secret RW
     *
     * @return hashed RW secret
     */
    public final byte[] getKeyRwHash() {
        return keyRwHash.clone();
    }

    /**
     * Get hash for secret WO
     *
     * @return hashed WO secret
     */
    public final byte[] getKeyWoHash() {
        return keyWoHash.clone();
    }

    /**
     * Get hash for secret E
     *
     * @return hashed E secret
     */
    public final byte[] getKeyEHash() {
        return keyEHash.clone();
    }

    /**
     * Info used to derive client keys.
     *
     * @return derive info
     */
    public final byte[] getKeyDeriveInfo() {
        return keyDeriveInfo.clone();
    }

    /**
     * Key RO
     *
     * @return key RO
     */
    public final byte[] getKeyRo() {
        return keyRo.clone();
    }

    /**
     * Key RW
     *
     * @return key RW
     */
    public final byte[] getKeyRw() {
        return keyRw.clone();
    }

    /**
     * Key WO
     *
     * @return key WO
     */
    public final byte[] getKeyWo() {
        return keyWo.clone();
    }

    /**
     * Length of the file data.
     *
     * @return length of file data
     */
    public final long getFileLength() {
        return fileLength;
    }

    /**
     * Get precondition.
     *
     * @return precondition
     */
    public final byte[] getPrecondition() {
        return precondition.clone();
    }

    // Methods

    /**
     * Compute precondition for the object
     *
     * @throws FileObjectException exception in case of errors
     */
    public final void computePrecondition()
            throws FileObjectException {
        try {
            // If derivation throws, precondition keeps its old array and the length and flag below
            // stay unchanged, so the three fields remain consistent.
            precondition = ByteUtils.derivePrecondition(data);
        } catch (Exception e) {
            throw new FileObjectException(e);
        }
        preconditionLength = precondition.length;
        hasPrecondition = true;
    }

    /**
     * Return data from memory.
     *
     * @param offset beginning of data
     * @param length of data
     * @return data
     * @throws FileObjectException exception in case of errors
     */
    public byte[] readData(final int offset, final int length)
            throws FileObjectException {
        if (data == null) {
            throw new FileObjectException("Data is null..no valid object");
        }
        // Offset and length must both be multiples of 16; for example an offset of 32 passes and
        // 40 is rejected.
        if (offset % 0x10 != 0) {
            throw new FileObjectException("offset not page aligned");
        }
        if (length % 0x10 != 0) {
            throw new FileObjectException("Length not page aligned");
        }
        if (length > fileLength || (long) offset + length > data.length) {
            throw new FileObjectException("expected length (" + length
                    + ") > file length (" + fileLength + ")");
        }
        byte[] nData = new byte[length];
        System.arraycopy(data, offset, nData, 0, length);
        return nData;
    }

    /**
     * Modify the cached value of the record. Nothing is done if the new
     * data equals the data from offset up to the data length.
     *
     * @param offset position to write data to
     * @param ndata data
     * @throws FileObjectException in case of any error
     */
    public void writeData(final int offset, byte[] ndata)
            throws FileObjectException {
        if (ndata == null) {
            throw new FileObjectException("Data is null..no valid object");
        }
        if (offset % 0x10 != 0) {
            throw new FileObjectException("offset not page aligned");
        }
        if (ndata.length % 0x10 != 0) {
            throw new FileObjectException("data is not page aligend");
        }
        // The range ends at dataLength, so ndata is compared with the whole tail from offset. With
        // offset 16 and dataLength 64, bytes 16..63 (48 bytes) are compared, and only a 48-byte
        // ndata can match and return early.
        if (Arrays.equals(ndata, Arrays.copyOfRange(data, offset,
                offset + (dataLength - offset)))) {
            return;
        }

        // The object is flagged as modified before the bytes are copied in.
        markDirty();

        // Copies in place; data is never resized, so offset + ndata.length must stay within data.
        System.arraycopy(ndata, 0, data, offset, ndata.length);

        // The precondition is recomputed after the copy so that it reflects the new contents. An
        // unchanged write returns earlier and keeps the existing precondition.
        computePrecondition();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        // Equality depends only on the file id; keys, data and flags are ignored.
        return Objects.equals(getFileId(), ((FileObject) o).getFileId());
    }

    @Override
    public int hashCode() {
        // An object converted by fromBytes has no id until setFileId is called, and it hashes to 0
        // until then.
        if (fileId == null) {
            return 0;
        }
        return fileId.hashCode();
    }

    /**
     * Verify crc for storage version 1.
     *
     * @param eData raw binary file.
     * @return true if ok
     * @throws FileObjectException exception in case of errors
     */
    private static boolean verifyCrc(final byte[] eData)
            throws FileObjectException {
        // V1: compute crc over whole data except the crc itself
        int crc = ByteUtils.crc(Arrays.copyOfRange(eData, 0,
                eData.length - 4));
        // compare crc and throw exception in case of differences
        if (crc != ByteUtils.bytesToInt(Arrays.copyOfRange(eData, eData.length
                - 4, eData.length))) {
            // The last 4 bytes hold the crc over everything before them. For a 200-byte record the
            // crc covers bytes 0..195 and is compared with bytes 196..199. A mismatch throws, so
            // this never returns false.
            throw new FileObjectException("wrong crc value " + crc);
        }
        return true;
    }

    /**
     * Mark the object as modified.
     */
    private synchronized void markDirty() {
        dirty = true;
    }

    /**
     * Create a FileObject from JSON description.
     *
     * @param s JSON object to parse
     * @return FileObject
     * @throws PluginException       due to json parsing errors
     * @throws JSONException         due to parsing errors
     * @throws FileObjectException   if content is invalid
     */
    protected static FileObject fromJson(final JSONObject s)
            throws FileObjectException, PluginException, JSONException {
        FileObject nFileObj = new FileObject();

        // JSON-created objects are always version 2, so toBytes never appends a crc for them.
        nFileObj.version = 2;
        nFileObj.fileId = FileId.fromJson(s.getJSONObject("fileName"));
        nFileObj.fileSize = s.getLong("fileSize");

        // The size must fit in an unsigned 32-bit value because toBytes writes it with
        // uint32ToBytes.
        if (nFileObj.fileSize > 0xFFFFFFFFL) {
            throw new FileObjectException("File size too large.");
        }

        int fileType = s.getInt("fileType");

        // Values above 0xFF are rejected. The mask keeps the low 8 bits, so 255 is stored as the
        // byte -1.
        if (fileType > 0xFF) {
            throw new FileObjectException("File type too large.");
        }
        nFileObj.fileType = (byte) (fileType & 0xFF);
        RfInterfaces rfInterfaces = RfInterfaces.fromJson(s.getJSONObject(
                "rfInterfaces"));
        // Bit 0 marks BLE and bit 1 marks HCE, the same bits getInterfaceFlags decodes.
        nFileObj.accessFlags = 0;
        if (rfInterfaces.isBle()) {
            nFileObj.accessFlags |= 0x01;
        }
        if (rfInterfaces.isHce()) {
            nFileObj.accessFlags |= 0x02;
        }

        // read ++ verify keys
        nFileObj.keyRoHash = ByteUtils.parseBytes(
                (s.getString("keyK2ROHash")));
        // Each hash and key must be exactly 16 bytes, and derive info exactly 4, because the
        // binary layout read by fromBytesVersioned uses fixed-size slots.
        if (nFileObj.keyRoHash == null ||
                nFileObj.keyRoHash.length != 16) {
            throw new FileObjectException("Key Hash K2ARO not valid");
        }
        nFileObj.keyRwHash = ByteUtils.parseBytes(
                (s.getString("keyK2RWHash")));
        if (nFileObj.keyRwHash == null
                || nFileObj.keyRwHash.length != 16) {
            throw new FileObjectException("Key Hash K2ARW not valid");
        }
        nFileObj.keyWoHash = ByteUtils.parseBytes(
                (s.getString("keyK2WOHash")));
        if (nFileObj.keyWoHash == null
                || nFileObj.keyWoHash.length != 16) {
            throw new FileObjectException("Key Hash K2AWO not valid");
        }
        nFileObj.keyEHash = ByteUtils.parseBytes(
                (s.getString("keyK2EHash")));
        if (nFileObj.keyEHash == null || nFileObj.keyEHash.length != 16) {
            throw new FileObjectException("Key Hash K2E not valid");
        }
        nFileObj.keyDeriveInfo = ByteUtils.parseBytes(
                (s.getString("keyDeriveInfo")));
        if (nFileObj.keyDeriveInfo == null
                || nFileObj.keyDeriveInfo.length != 4) {
            throw new FileObjectException("KDF not valid");
        }
        nFileObj.keyRo = ByteUtils.parseBytes(
                (s.getString("keyRO")));
        if (nFileObj.keyRo == null || nFileObj.keyRo.length != 16) {
            throw new FileObjectException("Key RO not valid");
        }
        nFileObj.keyRw = ByteUtils.parseBytes(
                (s.getString("keyRW")));
        if (nFileObj.keyRw == null || nFileObj.keyRw.length != 16) {
            throw new FileObjectException("Key RW not valid");
        }
        nFileObj.keyWo = ByteUtils.parseBytes(
                (s.getString("keyWO")));
        if (nFileObj.keyWo == null || nFileObj.keyWo.length != 16) {
            throw new FileObjectException("Key WO not valid");
        }
        // read data
        nFileObj.data = ByteUtils.parseBytes(s.getString("data"));
        if (nFileObj.data == null) {
            throw new FileObjectException("data not valid");
        }
        // fileLength is the decoded data length, not fileSize.
        nFileObj.fileLength = nFileObj.data.length;
        nFileObj.dataLength = nFileObj.data.length;

        // read in precondition if present
        if (s.has("precondition")) {
            // A supplied precondition is taken as given and not recomputed here. When it is
            // absent, an empty array with length 0 is used.
            nFileObj.hasPrecondition = true;
            nFileObj.precondition = ByteUtils.parseBytes(s.getString("precondition"));
            if (nFileObj.precondition == null) {
                throw new FileObjectException("Precondition is found but not valid");
            }
        } else {
            nFileObj.hasPrecondition = false;
            nFileObj.precondition = new byte[0];
        }
        nFileObj.preconditionLength = nFileObj.precondition.length;

        // For example, 65535 counts as small and 65536 does not.
        nFileObj.small = nFileObj.fileSize <= 0xFFFF;
        // eventually we have a file here
        nFileObj.valid = true;

        return nFileObj;
    }

    /**
     * Construct a file from version 0 bytes. The object is not marked
     * valid; it becomes valid once a file id is set.
     *
     * @param eb bytes representing a file object
     * @return FileObject
     * @throws FileObjectException in case of any errors
     */
    public static FileObject fromBytes(final byte[] eb)
            throws FileObjectException {
        // validate input
        if (eb == null) {
            throw new FileObjectException("File data is null");
        }

        // create object and fill with data
        FileObject nFileObj = new FileObject();
        // read version
        int nVersion = readVersion(eb);
        // read type
        byte nFileType = eb[2];

        // Only type 0 records of storage version 0 can be converted; everything else is refused.
        if (nFileType != 0) {
            throw new FileObjectException("File can not be converted");
        }
        if (nVersion != 0) {
            throw new FileObjectException("File can not be converted");
        }

        // The result is stored as version 2, so toBytes writes it without a crc.
        nFileObj.version = 2;
        nFileObj.fileType = nFileType;

        nFileObj.flags = (byte) 0x00;
        nFileObj.reserved1 = (byte) 0x00;
        nFileObj.reserved2 = (byte) 0x00;
        nFileObj.reserved3 = (byte) 0x00;
        nFileObj.reserved4 = (byte) 0x00;

        // valid stays false below, so toBytes rejects this object until setFileId supplies an id.
        nFileObj.fileId = null; // has to be set via setFileId

        // In the version 0 layout the size is 16 bits at offsets 40..41 and data starts at 42.
        nFileObj.fileSize = ByteUtils.bytesToUInt16(Arrays.copyOfRange(eb, 40, 42));

        nFileObj.accessFlags = 0x01; // backwards compatible file is ble only
        // The version 0 layout carries no key hashes, so these are left zero-filled.
        nFileObj.keyRoHash = new byte[16];
        nFileObj.keyRwHash = new byte[16];
        nFileObj.keyWoHash = new byte[16];
        nFileObj.keyEHash = new byte[16];
        // Version 0 layout: keyRo at 0x04..0x13, keyRw at 0x14..0x23, derive info at 36..39.
        nFileObj.keyDeriveInfo = Arrays.copyOfRange(eb, 36, 40);
        nFileObj.keyRo = Arrays.copyOfRange(eb, 0x04, 0x14);
        nFileObj.keyRw = Arrays.copyOfRange(eb, 0x14, 0x24);
        nFileObj.keyWo = Arrays.copyOfRange(eb, 0x14, 0x24);

        nFileObj.preconditionLength = 0;
        nFileObj.fileLength = 0;
        nFileObj.dataLength = 0;

        nFileObj.data = new byte[0];
        nFileObj.precondition = new byte[0];

        // Data and a precondition are only taken when bytes follow the 42-byte header. The
        // precondition is derived from the whole legacy buffer, not just the data.
        if (eb.length > 42) {
            nFileObj.data = Arrays.copyOfRange(eb, 42, eb.length);

            nFileObj.fileLength = nFileObj.data.length;
            nFileObj.dataLength = (int) nFileObj.fileLength;
            nFileObj.precondition = PreconditionUtils.fromLegacyData(
                    eb);
            nFileObj.preconditionLength = 0x10;
            nFileObj.hasPrecondition = true;
        }

        // Version 0 sizes are 16-bit, so a converted file always fits the small range.
        nFileObj.small = true;
        // but DONT mark the object as valid
        nFileObj.valid = false;

        return nFileObj;
    }

    /**
     * Create file from bytes based on the storage version. For version 1
     * the trailing crc is verified.
     *
     * @param readData source data to create object from (depends on version)
     * @return FileObject
     * @throws FileObjectException in case of any errors
     */
    public static FileObject fromBytesVersioned(final byte[] readData)
            throws FileObjectException {

        // validate input
        if (readData == null) {
            throw new FileObjectException("File data is null");
        }

        // create object and fill with data
        FileObject nFileObj = new FileObject();

        // Any failure while parsing, including malformed slices, is rethrown as
        // FileObjectException. Arrays.copyOfRange zero-pads a range that runs past the end, so a
        // short record only fails where a start offset exceeds its length.
        try {
            // read version
            int nVersion = readVersion(readData);

            // read type
            byte nFileType = readData[2];

            // Only version 1 records carry a crc. Versions 0 and 2 are parsed with the same layout
            // and no check.
            if (nVersion == 1) {
                // verify crc
                verifyCrc(readData);
            }

            // copy object fields
            nFileObj.version = nVersion;
            nFileObj.fileType = nFileType;

            // Flags and the four reserved fields are one byte each at offsets 3..7, matching the
            // single-byte writes in toBytes.
            nFileObj.flags = readData[3];
            nFileObj.reserved1 = (short) readData[4];
            nFileObj.reserved2 = (short) readData[5];
            nFileObj.reserved3 = (short) readData[6];
            nFileObj.reserved4 = (short) readData[7];

            // Layout: 8..23 file id, 24..27 size, 28..29 access flags, 30..93 four key hashes,
            // 94..97 derive info, 98..145 three keys, 146..149 precondition length, 150..153 file
            // length, then data, then the precondition.
            byte[] fileId = Arrays.copyOfRange(readData, 8, 24);
            nFileObj.fileId = new FileId(fileId);

            nFileObj.fileSize = ByteUtils.bytesToUInt32(Arrays.copyOfRange(
                    readData, 24, 28));

            nFileObj.accessFlags = ByteUtils.bytesToUInt16(Arrays.copyOfRange(
                    readData, 28, 30));

            nFileObj.keyRoHash = Arrays.copyOfRange(readData, 30, 46);
            nFileObj.keyRwHash = Arrays.copyOfRange(readData, 46, 62);
            nFileObj.keyWoHash = Arrays.copyOfRange(readData, 62, 78);
            nFileObj.keyEHash = Arrays.copyOfRange(readData, 78, 94);
            nFileObj.keyDeriveInfo = Arrays.copyOfRange(readData, 94, 98);
            nFileObj.keyRo = Arrays.copyOfRange(readData, 98, 114);
            nFileObj.keyRw = Arrays.copyOfRange(readData, 114, 130);
            nFileObj.keyWo = Arrays.copyOfRange(readData, 130, 146);

            nFileObj.preconditionLength = ByteUtils.bytesToInt(Arrays
                    .copyOfRange(readData, 146, 150));

            nFileObj.fileLength = ByteUtils.bytesToUInt32(Arrays.copyOfRange(
                    readData, 150, 154));
            // Java arrays are int-indexed, so the in-memory length is capped. For example, a
            // fileLength of 0x80000000 gives a dataLength of 0x7FFFFFFF while fileLength keeps the
            // full value.
            if (nFileObj.fileLength > 0x7FFFFFFFL) { // 2^31 - 1
                nFileObj.dataLength = 0x7FFFFFFF;
            } else {
                nFileObj.dataLength = (int) nFileObj.fileLength;
            }

            int offsetData = 154;
            // The precondition follows the data immediately, so its offset depends on the capped
            // dataLength.
            int offsetPrec = offsetData + nFileObj.dataLength;

            nFileObj.data = Arrays.copyOfRange(readData, offsetData,
                    offsetData + nFileObj.dataLength);
            nFileObj.precondition = Arrays.copyOfRange(readData, offsetPrec,
                    offsetPrec + nFileObj.preconditionLength);

            nFileObj.small = nFileObj.fileSize <= 0xFFFF;
            // file initialized
            nFileObj.valid = true;
        } catch (Exception e) {
            throw new FileObjectException(e);
        }

        return nFileObj;
    }

    /**
     * Convert a file to bytes. For version 1 a crc is appended.
     *
     * @param fileObject input file
     * @return byte[]
     * @throws FileObjectException if object is not valid.
     */
    public static byte[] toBytes(final FileObject fileObject)
            throws FileObjectException {
        // validate input
        if (!fileObject.valid) {
            // Rejects objects converted by fromBytes that have not yet received a file id.
            throw new FileObjectException("Object not valid");
        }

        ByteArrayOutputStream em = new ByteArrayOutputStream();

        try {
            // input validated copy all bytes
            // {@code version}
            em.write(ByteUtils.uint16ToBytes(fileObject.version));
            // {@code filetype}
            em.write(fileObject.fileType);

            // {@code flags}
            em.write(fileObject.flags);
            // {@code reserved fields}
            em.write(fileObject.reserved1);
            em.write(fileObject.reserved2);
            em.write(fileObject.reserved3);
            em.write(fileObject.reserved4);

            // {@code fileId}
            em.write(fileObject.fileId.toBytes());

            // {@code fileSize}
            em.write(ByteUtils.uint32ToBytes(fileObject.fileSize));

            // {@code accessFlags}
            em.write(ByteUtils.uint16ToBytes(fileObject.accessFlags));

            // {@code keyRoHash, keyRwHash, keyWoHash, keyEHash,
            // keyDeriveInfo, keyRo, keyRw, keyWo}
            em.write(fileObject.keyRoHash);
            em.write(fileObject.keyRwHash);
            em.write(fileObject.keyWoHash);
            em.write(fileObject.keyEHash);
            em.write(fileObject.keyDeriveInfo);
            em.write(fileObject.keyRo);
            em.write(fileObject.keyRw);
            em.write(fileObject.keyWo);

            // {@code preconditionLength as 4 byte array}
            em.write(ByteUtils.intToBytes(fileObject.preconditionLength));
            // {@code fileLength}
            em.write(ByteUtils.uint32ToBytes(fileObject.fileLength));

            // {@code data}
            em.write(fileObject.data);
            // {@code precondition}
            em.write(fileObject.precondition);

            // The crc covers every byte written so far and is appended last, which is the span
            // verifyCrc checks.
            if (fileObject.version == 1) {
                // copy {@code CRC}
                em.write(ByteUtils.intToBytes(ByteUtils.crc(
                        em.toByteArray())));
            }

        } catch (Exception e) {
            throw new FileObjectException(e);
        }
        return em.toByteArray();
    }

    /**
     * Get the version of the file object. Only V0-V2 are supported.
     *
     * @param readData raw data of the file
     * @return version number of file
     * @throws FileObjectException if file version is not supported
     */
    private static int readVersion(final byte[] readData)
            throws FileObjectException {
        try {
            // read version (first 2 byte)
            byte[] versionBytes = Arrays.copyOfRange(readData, 0, 2);
            int version = ((versionBytes[0] & 0xFF) << 8) + (versionBytes[1] & 0xFF);
            // Only storage versions 0, 1 and 2 are accepted.
            if (version != 0 && version != 1 && version != 2) {
                throw new FileObjectException("Unknown Storage version "
                        + version);
            }
            return version;
        } catch (ArrayIndexOutOfBoundsException |
                IllegalArgumentException e) {
            // thrown if the data is shorter than two bytes
            throw new FileObjectException(e);
        }
    }

    /**
     * Set {@code fileId}; only applied for file type 0.
     *
     * @param nFileId new file id value
     */
    public void setFileId(final FileId nFileId) {
        // Only type 0 objects, which come from the version 0 conversion, accept an id and become
        // valid. For other types the call does nothing.
        if (fileType == 0) {
            this.fileId = nFileId;
            valid = true;
        }
    }
}
