/*
 * Identifies a file by a 32-bit project id and a file id of at least 12 bytes. It converts that
 * identity to and from a packed 16-byte array, an uppercase hex filename and a JSON object with a
 * base64 file id. The byte constructor splits the array through extractProjectId and
 * extractFileId; toBytes reverses it, and getFilename hex-encodes its result. The file id array is
 * cloned on the way in and out, so callers cannot change a FileId through an array they hold.
 */
package com.f.a.a.d.core;

import android.util.Base64;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FileId uniquely identifies a file.
 *
 */
public final class FileId {
    private long projectId;
    /**
     * Starts empty and is replaced by setFileId in both constructors, which rejects null and
     * arrays shorter than 12 bytes.
     */
    private byte[] fileId = new byte[0];

    public FileId(long projectId, byte[] fileId) throws FileIdException {
        setProjectId(projectId);
        setFileId(fileId);
    }

    /**
     * Expects the packed layout toBytes writes: bytes 0 to 3 hold the big-endian project id and
     * bytes 4 to 15 the file id. Arguments are evaluated left to right, so an array shorter than 4
     * bytes fails in extractProjectId first.
     */
    public FileId(byte[] data) throws FileIdException {
        // 4 bytes project id 12 fileId = 16
        this(extractProjectId(data), extractFileId(data));
    }

    /**
     * Gives 32 uppercase hex digits; project id 1 with twelve 0xAB bytes yields 00000001 followed
     * by ABAB repeated to 24 digits.
     */
    public String getFilename() throws FileIdException {
        return toHex(toBytes());
    }

    public byte[] toBytes() throws FileIdException {
        // 4 bytes project id 12 fileId = 16
        byte[] pidfid = new byte[16];

        try {
            // First 4 Bytes - Project ID
            pidfid[0] = (byte) ((projectId & 0xFF000000L) >> 24);
            pidfid[1] = (byte) ((projectId & 0x00FF0000L) >> 16);
            pidfid[2] = (byte) ((projectId & 0x0000FF00L) >> 8);
            pidfid[3] = (byte) (projectId & 0x000000FFL);

            // Copies only the first 12 bytes, even when setFileId kept a longer array.
            System.arraycopy(fileId, 0, pidfid, 4, 12);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new FileIdException("Error while generating filename", e);
        }

        return pidfid;
    }

    public byte[] getFileId() {
        return fileId.clone();
    }

    public void setFileId(byte[] fileId) throws FileIdException {
        if (fileId == null) throw new FileIdException("FileId is not valid (null)");
        if (fileId.length < 12) throw new FileIdException("File ID is expected to be 12 bytes long, not " + fileId.length);
        this.fileId = fileId.clone();
    }

    public long getProjectId() {
        return projectId;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    /**
     * Reads a JSON object with a numeric projectId and a base64 fileId. Any FileIdException raised
     * here, including a failed decode, is rethrown as JSONException, so callers deal with one
     * exception type.
     */
    public static final FileId fromJson(JSONObject msg) throws JSONException {
        try {
            long projectId = msg.getLong("projectId");
            // Rejects values above the 32-bit range that toBytes can pack into four bytes.
            if (projectId > 4294967295l) {throw new FileIdException("Project ID to big > 4294967295");}
            byte[] fileId;

            // Get base64 decoded file ID from struct
            try {
                fileId = android.util.Base64.decode(msg.getString("fileId"), android.util.Base64.NO_WRAP);
            } catch (Exception e) {
                throw new FileIdException("Error while decoding FileId: " + e.getLocalizedMessage());
            }

            // Verify FileId
            if (fileId == null || fileId.length != 12) {
                // Unlike setFileId, which also accepts longer arrays, JSON input must decode to
                // exactly 12 bytes.
                throw new FileIdException("File Id not valid");
            } else {
                return new FileId(projectId, fileId);
            }
        } catch (FileIdException e) {
            throw new JSONException(e.getLocalizedMessage());
        }
    }

    /**
     * Writes projectId as a number and the file id as unwrapped base64, the same shape fromJson
     * reads, so a FileId with a 12-byte file id survives a round trip.
     */
    public static JSONObject toJson(FileId value) throws FileIdException {
        JSONObject data = new JSONObject();
        // Put base 64 encoded file-Id in data structure
        try {
            data.put("projectId", value.getProjectId());
            data.put("fileId", Base64.encodeToString(value.getFileId(), Base64.NO_WRAP));
        } catch (Exception e) {
            throw new FileIdException("Error while encoding FileId: " + e.getLocalizedMessage());
        }

        return data;
    }

    public String toString() {
        // Hex-encodes only the file id bytes; the project id is printed in decimal.
        return "Project Id: " + projectId + " FileId: " + toHex(fileId);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        FileId that = (FileId)obj;
        if (this.projectId != that.projectId) return false;
        if (!Arrays.equals(this.fileId, that.fileId)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = 798 + (fileId != null ? Arrays.hashCode(fileId) : 474747) + 19;
        result += 23 * result + Long.valueOf(projectId).hashCode();
        return result;
    }

    private static byte[] extractFileId(byte[] data) throws FileIdException {
        try {
            // Takes bytes 4 to 15. An input of 4 to 15 bytes still yields 12 bytes, padded with
            // zeros, and setFileId then accepts it.
            return Arrays.copyOfRange(data, 4, 16);
        } catch (Exception e) {
            throw new FileIdException(e);
        }
    }

    private static long extractProjectId(byte[] data) throws FileIdException {
        // Transformation Bytes 2 Long (Bitshift, bring together)
        long result = 0;

        if (data.length < 4) {throw new FileIdException("byte data must be >=4 not "+data.length);}

        for (int i = 0; i < 4; i++) {
            // Masking with 0xFF stops sign extension, so byte 0xFF adds 255 rather than -1; the
            // bytes 00 00 01 00 give 256.
            result = (result << 8) | ((int)data[i] & 0xFF);
        }

        return result;
    }

    /**
     * Null gives an empty string; otherwise each byte becomes two uppercase hex digits, so 0x0A
     * becomes 0A.
     */
    private static String toHex(byte[] data) {
        if (data == null) {
            return "";
        }

        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            String hexString = String.format("%02X", data[i]);
            buffer.append(hexString);
        }
        return buffer.toString();
    }
}
